/*
 * Turns JSON response strings into typed lists of models. Each method parses the text and checks
 * that "status" equals "ok", ignoring case. It then hands the "result" array to Gson, which maps
 * it onto the model class. A JSONException is printed and swallowed, so callers get an empty list
 * when the status is not ok, when "status" or "result" is missing, or when the text is not a JSON
 * object. The methods share no state and can be called in any order.
 */
package com.solremex.drberg.Parsing;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solremex.drberg.models.AudiosModel;
import com.solremex.drberg.models.CategoriesModel;
import com.solremex.drberg.models.CouponsModel;
import com.solremex.drberg.models.DocumentsModel;
import com.solremex.drberg.models.UpdatesModel;
import com.solremex.drberg.models.VideosModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {



    /**
     * Example: {"status":"OK","result":[{...},{...}]} yields two VideosModel items, while
     * {"status":"fail"} yields an empty list.
     */
    public static ArrayList<VideosModel> getVideosResults(String result) {
        // This empty list is returned unchanged whenever the status check fails or a JSONException
        // is thrown before the assignment below.
        ArrayList<VideosModel> arrayList = new ArrayList<VideosModel>();

        try {
            JSONObject jsn = new JSONObject(result);
            // getString throws JSONException when "status" is absent, so that case ends in the
            // catch block and returns the empty list.
            if (jsn.getString("status").equalsIgnoreCase("ok")) {
                JSONArray jsonArray = jsn.getJSONArray("result");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type at runtime; a
                // plain ArrayList.class would leave Gson with no model class to build each element
                // from.
                Type type = new TypeToken<ArrayList<VideosModel>>() {
                }.getType();
                // The org.json array is written back to text so that Gson can read it. Gson then
                // fills each model's fields by matching the JSON keys to its own naming rules.
                arrayList = gson.fromJson(jsonArray.toString(), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }



    /**
     * Same steps as getVideosResults, producing AudiosModel items from the "result" array.
     */
    public static ArrayList<AudiosModel> getAudiosResults(String result) {
        ArrayList<AudiosModel> arrayList = new ArrayList<AudiosModel>();

        try {
            JSONObject jsn = new JSONObject(result);
            if (jsn.getString("status").equalsIgnoreCase("ok")) {
                JSONArray jsonArray = jsn.getJSONArray("result");
                Gson gson = new Gson();
                 Type type = new TypeToken<ArrayList<AudiosModel>>() {
                }.getType();
                arrayList = gson.fromJson(jsonArray.toString(), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }



    /**
     * Same steps as getVideosResults, producing UpdatesModel items.
     */
    public static ArrayList<UpdatesModel> getUpdatesRes(String result) {
        ArrayList<UpdatesModel> arrayList = new ArrayList<UpdatesModel>();

        try {
            JSONObject jsn = new JSONObject(result);
            if (jsn.getString("status").equalsIgnoreCase("ok")) {
                JSONArray jsonArray = jsn.getJSONArray("result");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<UpdatesModel>>() {
                }.getType();
                arrayList = gson.fromJson(jsonArray.toString(), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }


    /**
     * Same steps as getVideosResults, producing CategoriesModel items.
     */
    public static ArrayList<CategoriesModel> getCategories(String result) {
        ArrayList<CategoriesModel> arrayList = new ArrayList<CategoriesModel>();

        try {
            JSONObject jsn = new JSONObject(result);
            if (jsn.getString("status").equalsIgnoreCase("ok")) {
                JSONArray jsonArray = jsn.getJSONArray("result");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<CategoriesModel>>() {
                }.getType();
                arrayList = gson.fromJson(jsonArray.toString(), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }


    /**
     * Same steps as getVideosResults, producing DocumentsModel items.
     */
    public static ArrayList<DocumentsModel> getDocuments(String result) {
        ArrayList<DocumentsModel> arrayList = new ArrayList<DocumentsModel>();

        try {
            JSONObject jsn = new JSONObject(result);
            if (jsn.getString("status").equalsIgnoreCase("ok")) {
                JSONArray jsonArray = jsn.getJSONArray("result");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<DocumentsModel>>() {
                }.getType();
                arrayList = gson.fromJson(jsonArray.toString(), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }


    /**
     * Same steps as getVideosResults, producing CouponsModel items.
     */
    public static ArrayList<CouponsModel> getCoupons(String result) {
        ArrayList<CouponsModel> arrayList = new ArrayList<CouponsModel>();

        try {
            JSONObject jsn = new JSONObject(result);
            if (jsn.getString("status").equalsIgnoreCase("ok")) {
                JSONArray jsonArray = jsn.getJSONArray("result");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<CouponsModel>>() {
                }.getType();
                arrayList = gson.fromJson(jsonArray.toString(), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
