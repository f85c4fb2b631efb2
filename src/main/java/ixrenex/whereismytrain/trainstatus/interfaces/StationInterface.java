/*
 * Declares one callback that receives a station search string.
 */
package ixrenex.whereismytrain.trainstatus.interfaces;

public interface StationInterface {
    void searchStationDatList(String s);
}
