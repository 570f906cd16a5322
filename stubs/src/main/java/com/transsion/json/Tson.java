// Stand-in for the maker's JSON library, which cannot be had here.
package com.transsion.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.transsion.json.annotations.TserializedName;

import java.lang.reflect.Field;

/**
 * Stand-in for the maker's JSON library: hands the work to Gson, with the names that
 * TserializedName gives.
 */
public class Tson {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    TserializedName name = field.getAnnotation(TserializedName.class);
                    return name == null ? field.getName() : name.name();
                }
            })
            .create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
