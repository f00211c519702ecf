/*
 * Answers where the user is and what the weather is. canExecuteCommand decides the kind of request
 * and stores it in includeWeather, which generateData reads later, so the check must run before
 * each execution. executeCommand keeps one fetched Weather in cache for 30 minutes. generateData
 * renders it either as a location sentence or as a temperature sentence with a bulleted detail
 * panel.
 */
package aida.android.commands;

import aida.android.weather.Weather;
import aida.android.weather.WeatherFetch;
import aida.brain.Brain;
import aida.brain.cores.InterpretationInterface;
import aida.commands.Command;
import aida.data.WordEngine;
import aida.interfaces.DataRender;
import aida.util.BasicSocializer;

import android.content.Context;

import java.util.Random;

import org.joda.time.DateTime;
import org.json.JSONException;

public class LocationInquiries implements Command {
	private static final long serialVersionUID = -62231233634L;
	String desc = "Location Inquiry";
	boolean includeWeather=false;
	DateTime lastRequest=null;
	Weather cache=null;
	Context context;

	public LocationInquiries(Context packageContext){
		super();
		this.context=packageContext;
	}

	@Override
	public boolean canExecuteCommand(String[] words,String[] sentence, String[] tags){
		// words is matched by exact spelling and sentence through synonyms. A number token in a
		// sentence that mentions wolfram rejects the request at once.
		boolean result=false;
		// Reset on every check so that an earlier weather request does not carry into this one.
		includeWeather=false;
		boolean relatedToLocation=false;
		boolean containsPersonalPronoun=false;
		boolean mayBeRelatedToMath=false;
		for(int i=0; i<words.length; i++){
			if(words[i].equals("location")) relatedToLocation=true;
			if(words[i].equals("wolfram")) mayBeRelatedToMath=true;
		}
		for(int i=0; i<sentence.length; i++){
			if(Brain.get().getWord("weather").isSynonymsWith(sentence[i]) || Brain.get().getWord("temperature").isSynonymsWith(sentence[i])){
				includeWeather=true;
			}
			if(tags[i].equals("PRP")) containsPersonalPronoun=true;
			if(tags[i].equals("CD") && mayBeRelatedToMath) return result;
		}
		if(!includeWeather && relatedToLocation){
			boolean cancel=true;
			for(int i=0; i<sentence.length; i++){
				// The && binds tighter than ||, so a location synonym alone is enough, while a
				// where-synonym also needs the next tag to be VBP.
				if(Brain.get().getWord("location").isSynonymsWith(sentence[i]) || 
						(Brain.get().getWord("where").isSynonymsWith(sentence[i])) && (i+1 < sentence.length && tags[i+1].equals("VBP"))){
					cancel=false;
				}
			}
			if(cancel) return result;
		}
		// Weather words succeed without a pronoun, while location words need a personal pronoun.
		if((relatedToLocation&&containsPersonalPronoun)||includeWeather) result=true;
		return result;
	}

	@Override
	public boolean executeCommand(String[] sentence, String[] tags){
		boolean result=true;
		DateTime local=new DateTime();
		// Fetches when there is no previous request or cache, or when the last request is over 30
		// minutes old. lastRequest is set before the fetch, so a failed fetch still moves it.
		if(lastRequest==null || lastRequest.plusMinutes(30).isBefore(local) || cache==null){
			lastRequest=local;
			// generateData runs inside the same try, so its failures also reach these handlers.
			// The catches go from specific to general, each giving its own message and a false
			// result.
			try {
				// cache is assigned before rendering, so if generateData throws, the new data
				// still stays cached.
				cache=WeatherFetch.getRelativeWeather(context);
				generateData(cache);
			} catch (NullPointerException e) {
				Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomError()+" Locational data isn't available yet, give me a second to get a lock on you.");
				e.printStackTrace();
				result=false;
			} catch (JSONException e) {
				Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomError()+" My weather provider is acting strangely.");
				e.printStackTrace();
				result=false;
			} catch (Exception e) {
				Brain.get().getInterpreter().getCore().addOutput(BasicSocializer.randomError()+" Locational data isn't available. Make sure your GPS systems are turned on.");
				e.printStackTrace();
				result=false;
			}
		} else {
			// Reached with a cache at most 30 minutes old. At exactly 30 minutes neither
			// comparison holds, so false is returned with no output.
			if(lastRequest!=null && lastRequest.plusMinutes(30).isAfter(local) && cache!=null){
				generateData(cache);
			} else {
				result=false;
			}
		}

		return result;
	}

	public void generateData(Weather data){
		InterpretationInterface core=Brain.get().getInterpreter().getCore();
		StringBuilder out=new StringBuilder();
		if(includeWeather){
			// Kelvin to Fahrenheit
			int temp=(int) ((data.temperature.getTemp()-273.15)*1.8)+32;
			// Each conversion truncates before adding 32. For 300 K, 26.85 × 1.8 = 48.33 truncates
			// to 48, giving 80.
			int maxTemp=(int) ((data.temperature.getMaxTemp()-273.15)*1.8)+32;
			int minTemp=(int) ((data.temperature.getMinTemp()-273.15)*1.8)+32;

			out.append("It's currently "+temp+" degrees (°F)").append(" in "+data.location.getCity()+".");

			StringBuilder dat=new StringBuilder();
			// Detail lines are joined with <br> markup for the list renderer, while the spoken
			// output holds only the temperature and city.
			dat.append(WordEngine.capitalize(data.currentCondition.getDescr())+":");
			dat.append("<br>• Local max of "+(maxTemp)+" °F");
			dat.append("<br>• Local min of "+(minTemp)+" °F");
			dat.append("<br>• Humidity: "+data.currentCondition.getHumidity()+"%");
			dat.append("<br>• Amount of rain: " + data.rain.getAmmount()+" mm");
			dat.append("<br>• Amount of snow: " + data.snow.getAmmount()+" mm");
			dat.append("<br>• Wind speed: " + data.wind.getSpeed() + " mps");
			dat.append("<br>• Wind direction: " + data.wind.getDeg() + "°");
			dat.append("<br>• Cloudiness: " + data.clouds.getPerc() + "%");
			dat.append("<br>• Atmospheric Pressure: "+ data.currentCondition.getPressure() + " hPa");
			
			DataRender render=new DataRender(dat.toString(),DataRender.DRAW_LIST);
			render.setForcesRefresh(true);
			core.setGraphicalRepresentation(render);
		} else {
			Random random=new Random();
			// The coin flip varies the phrasing between "We're in Paris, France." and "Paris,
			// France."
			if(random.nextBoolean()){
				out.append("We're in ");
			}

			out.append(data.location.getCity()+", "+data.location.getCountry()+".");
		}

		core.addOutput(out.toString());
	}

	@Override
	public void queryProgress(){}

	@Override
	public String getDescription(){
		return desc;
	}

	@Override
	public boolean waitingForInput() {
		// Never waits, since each request is answered in a single turn.
		return false;
	}

	@Override
	public boolean canBeQueued(){
		return false;
	}

	@Override
	public void close() {}

	@Override
	public String[] cantRunWith() {
		return null;
	}
}
