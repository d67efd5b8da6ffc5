/*
 * Keeps the coach-mark list as one JSON string under "screens" in the "coachMarks" preferences.
 * Reading parses it back, and saving overwrites the whole list.
 */
package com.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.model.CoachMarkScreenData;

import java.util.ArrayList;

/** Which screens still show their coach marks; with nothing saved, "moreTab" shows them. */
public class CoachMarksSaveddData {

    public ArrayList<CoachMarkScreenData> getCoachMarkScreenData(Context context) {
        String json = context.getSharedPreferences("coachMarks", Context.MODE_PRIVATE).getString("screens", null);
        if (json == null) {
            ArrayList<CoachMarkScreenData> list = new ArrayList<>();
            list.add(new CoachMarkScreenData("moreTab", true));
            return list;
        }
        // The TypeToken keeps the element type, so Gson builds CoachMarkScreenData objects rather
        // than generic maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<CoachMarkScreenData>>() {
        }.getType());
    }

    public void saveCoachMarkData(ArrayList<CoachMarkScreenData> list, Context context) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        context.getSharedPreferences("coachMarks", Context.MODE_PRIVATE).edit()
                .putString("screens", new Gson().toJson(list)).apply();
    }
}
