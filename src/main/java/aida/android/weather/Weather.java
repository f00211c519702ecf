/*
 * Holds one weather reading as plain mutable groups: place, temperature, humidity and pressure
 * with a description, wind, rain, snow and cloud cover. Every group is created along with the
 * Weather, so a caller can set or read any field without a null check. A number that was never set
 * reads as zero, and a string reads as null. WeatherFetch fills every group from a single service
 * reply.
 */
package aida.android.weather;

/**
 * The weather at a place, as WeatherFetch reads it. Temperatures are in kelvin.
 */
public class Weather {
    
    public Location location = new Location();
    public Temperature temperature = new Temperature();
    public CurrentCondition currentCondition = new CurrentCondition();
    public Wind wind = new Wind();
    public Rain rain = new Rain();
    public Snow snow = new Snow();
    public Clouds clouds = new Clouds();
    
    /**
     * This Location is the class's own nested type, not android.location.Location, which
     * WeatherFetch also imports.
     */
    public static class Location {
        private String city;
        private String country;
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getCountry() { return country; }
        public void setCountry(String country) { this.country = country; }
    }
    
    public static class Temperature {
        private double temp;
        private double minTemp;
        private double maxTemp;
        public double getTemp() { return temp; }
        public void setTemp(double temp) { this.temp = temp; }
        public double getMinTemp() { return minTemp; }
        public void setMinTemp(double minTemp) { this.minTemp = minTemp; }
        public double getMaxTemp() { return maxTemp; }
        public void setMaxTemp(double maxTemp) { this.maxTemp = maxTemp; }
    }
    
    public static class CurrentCondition {
        private String descr;
        /**
         * Humidity and pressure are both read from the reply's main object, the same object that
         * holds the temperatures.
         */
        private double humidity;
        private double pressure;
        public String getDescr() { return descr; }
        public void setDescr(String descr) { this.descr = descr; }
        public double getHumidity() { return humidity; }
        public void setHumidity(double humidity) { this.humidity = humidity; }
        public double getPressure() { return pressure; }
        public void setPressure(double pressure) { this.pressure = pressure; }
    }
    
    public static class Wind {
        private double speed;
        /**
         * Wind direction, taken from the reply's wind deg value.
         */
        private double deg;
        public double getSpeed() { return speed; }
        public void setSpeed(double speed) { this.speed = speed; }
        public double getDeg() { return deg; }
        public void setDeg(double deg) { this.deg = deg; }
    }
    
    public static class Rain {
        /**
         * The amount comes from the reply's rain "3h" value; Snow holds the matching value for
         * snow.
         */
        private double ammount;
        public double getAmmount() { return ammount; }
        public void setAmmount(double ammount) { this.ammount = ammount; }
    }
    
    public static class Snow {
        private double ammount;
        public double getAmmount() { return ammount; }
        public void setAmmount(double ammount) { this.ammount = ammount; }
    }
    
    public static class Clouds {
        /**
         * Cloud cover, read as an integer from the reply's clouds "all" value.
         */
        private int perc;
        public int getPerc() { return perc; }
        public void setPerc(int perc) { this.perc = perc; }
    }
}
