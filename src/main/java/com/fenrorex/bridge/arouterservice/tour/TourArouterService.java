/*
 * Reports the current audio name as an empty string, without asking any router provider.
 */
package com.fenrorex.bridge.arouterservice.tour;

public class TourArouterService {

    public static String getCurrentAudioName(){
        return "";
    }

}
