/*
 * Takes the device's last GPS fix, asks the weather service for that latitude and longitude, and
 * maps the JSON reply onto a new Weather. The whole reply is read into memory as UTF-8 before
 * parsing. Each Weather group is then filled from a fixed key path in the reply.
 */
package aida.android.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the weather at the last known GPS location from the weather service, whose URL is the
 * system property aida.weather.url.
 */
public class WeatherFetch {
    
    /**
     * Read once when the class loads, so setting the property after that has no effect on this
     * constant.
     */
    public static final String WEATHER_URL = System.getProperty("aida.weather.url", "http://localhost:8765/weather");
    
    //A NullPointerException when there is no location yet, a JSONException on bad JSON.
    public static Weather getRelativeWeather(Context context) throws JSONException, IOException {
        LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The coordinates go in as Java's double text; for example, 40.7 and -74.0 give
        // "?lat=40.7&lon=-74.0".
        URL url = new URL(WEATHER_URL + "?lat=" + location.getLatitude() + "&lon=" + location.getLongitude());
        String json;
        try (InputStream in = url.openStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject data = new JSONObject(json);
        Weather weather = new Weather();
        weather.location.setCity(data.getString("name"));
        weather.location.setCountry(data.getJSONObject("sys").getString("country"));
        JSONObject main = data.getJSONObject("main");
        weather.temperature.setTemp(main.getDouble("temp"));
        weather.temperature.setMinTemp(main.getDouble("temp_min"));
        weather.temperature.setMaxTemp(main.getDouble("temp_max"));
        weather.currentCondition.setHumidity(main.getDouble("humidity"));
        weather.currentCondition.setPressure(main.getDouble("pressure"));
        // The description comes only from the first entry of the weather array.
        weather.currentCondition.setDescr(data.getJSONArray("weather").getJSONObject(0).getString("description"));
        weather.wind.setSpeed(data.getJSONObject("wind").getDouble("speed"));
        weather.wind.setDeg(data.getJSONObject("wind").getDouble("deg"));
        weather.clouds.setPerc(data.getJSONObject("clouds").getInt("all"));
        // Every key read here must be present. A reply without a rain or snow object, or without
        // its "3h" value, makes this call throw JSONException.
        weather.rain.setAmmount(data.getJSONObject("rain").getDouble("3h"));
        weather.snow.setAmmount(data.getJSONObject("snow").getDouble("3h"));
        return weather;
    }
}
