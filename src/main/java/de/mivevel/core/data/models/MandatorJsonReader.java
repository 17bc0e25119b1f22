/*
 * Turns a JSON array of mandator objects into a list of Mandator. readContent builds a Gson
 * instance with this object registered as the Mandator adapter, so Gson calls deserialize once per
 * array element, and the stored Context is used to look up flag drawables.
 */
package de.mivevel.core.data.models;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

public class MandatorJsonReader implements JsonDeserializer<Mandator> {
    /**
     * Resources are read through this context. The context parameter of deserialize shadows the
     * name, hence this.context below.
     */
    private final Context context;

    public MandatorJsonReader(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public Mandator deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Every key read below must be present: JsonObject.get returns null for a missing key, and
        // calling getAsString on that null throws and aborts the whole read.
        JsonObject jsonObject = json.getAsJsonObject();
        Mandator mandator = new Mandator();

        String countryLanguage = jsonObject.get("languageCode").getAsString();
        String countryCode = jsonObject.get("countryCode").getAsString();
        Locale locale = new Locale(countryLanguage, countryCode);
        mandator.setLocale(locale);

        String flag = jsonObject.get("flag").getAsString();
        // getIdentifier looks the flag name up among this package's drawables, so a flag value foo
        // yields R.drawable.foo, or 0 if no drawable matches.
        int flagId = this.context.getResources().getIdentifier(flag, "drawable", this.context.getPackageName());
        mandator.setFlagId(flagId);

        mandator.setCountryName(jsonObject.get("countryName").getAsString());

        mandator.setLiveUrl(jsonObject.get("liveUrl").getAsString());
        mandator.setDevUrl(jsonObject.get("devUrl").getAsString());

        mandator.setWebtrekkId(jsonObject.get("webtrekkId").getAsString());
        mandator.setWebtrekkUrl(jsonObject.get("webtrekkUrl").getAsString());
        mandator.setWebtrekkCookieDomain(jsonObject.get("webtrekkCookieDomain").getAsString());

        return mandator;
    }

    public List<Mandator> readContent(InputStream inputStream) throws JsonParseException, IOException {
        Gson gson = new GsonBuilder().registerTypeAdapter(Mandator.class, this).create();
        InputStreamReader reader = new InputStreamReader(inputStream);
        Type listType = new TypeToken<List<Mandator>>() {}.getType();

        // This reads with the platform default charset. It returns null rather than an empty list
        // when the stream holds no JSON at all.
        return gson.fromJson(reader, listType);
    }
}
