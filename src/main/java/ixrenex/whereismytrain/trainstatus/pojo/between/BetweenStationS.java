/*
 * Gson fills the nested Trains object. trains or direct stays null when its key is absent, and
 * there are no setters.
 */
package ixrenex.whereismytrain.trainstatus.pojo.between;

import java.util.ArrayList;

/**
 * trainsbetween.php's reply, {"trains":{"direct":[...]}}, filled by Gson.
 */
public class BetweenStationS {
    private Trains trains;

    public Trains getTrains ()
    {
        return trains;
    }

    public static class Trains {
        private ArrayList<Direct> direct;

        public ArrayList<Direct> getDirect ()
        {
            return direct;
        }
    }
}
