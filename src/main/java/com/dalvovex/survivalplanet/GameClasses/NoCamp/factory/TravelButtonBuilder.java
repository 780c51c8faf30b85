/*
 * Builds the travel buttons for a location. The constructor fills a shared map from location codes
 * to place captions. build looks up the fixed list of neighbouring codes and makes one Button per
 * neighbour. Each button shows the real caption if the player has already encountered that place,
 * or a random placeholder otherwise, and stores the neighbour's code as its id. build relies on at
 * least one constructor call, because the map starts empty.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp.factory;

import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.HashMap;
import java.util.Random;

public class TravelButtonBuilder {
    /**
     * Static and filled only by the constructor, which writes the same keys each time. Keys are
     * location codes, not positions in the resource array.
     */
    private static HashMap<Integer, String> placeCapions = new HashMap<>(24);

    private int [] idsStr = {
            R.string.place_goanywhere1,
            R.string.place_goanywhere,
            R.string.place_goanywhere2
    };

    public TravelButtonBuilder(){
        // Each place_actions entry starts with the place name before the first '#', so
        // split("#")[0] keeps just that name; an entry with no '#' is kept whole. At least 23
        // entries are needed for the puts below.
        String []placeactions = MainActivity.sharedCtx.getResources().getStringArray(R.array.place_actions);
        String [] places = new String[placeactions.length];

        for (int i=0; i<placeactions.length; i++){
            places[i] = placeactions[i].split("#")[0];
        }

        // Codes are neither consecutive nor in array order: code 5 takes places[3] and code 7
        // takes places[5]. Each pairing is therefore written by hand.
        placeCapions.put(0,places[0]);
        placeCapions.put(1,places[1]);
        placeCapions.put(3,places[2]);
        placeCapions.put(7,places[5]);
        placeCapions.put(5,places[3]);
        placeCapions.put(6,places[4]);
        placeCapions.put(8,places[6]);
        placeCapions.put(10,places[7]);
        placeCapions.put(11,places[8]);
        placeCapions.put(13,places[9]);
        placeCapions.put(14,places[10]);
        placeCapions.put(15,places[11]);
        placeCapions.put(17,places[12]);
        placeCapions.put(18,places[13]);
        placeCapions.put(19,places[14]);
        placeCapions.put(21,places[15]);
        placeCapions.put(22,places[16]);
        placeCapions.put(23,places[17]);
        placeCapions.put(24,places[18]);
        placeCapions.put(27,places[19]);
        placeCapions.put(28,places[20]);
        placeCapions.put(29,places[21]);
        placeCapions.put(30,places[22]);
    }

    public Button [] build(int location_code){
        int [] to;

        // returns to another  available locations
        switch(location_code){
            // Codes come in groups of three that reach each other, such as 0, 1 and 3. Codes 23
            // and 28 also lead to 24 and 30, which only lead back. Any other code gives an empty
            // array, so no buttons are made.
            case 0: to = new int[] {1, 3}; break;
            case 1: to = new int[] {0, 3}; break;
            case 3: to = new int[] {0, 1}; break;

            case 7: to = new int[] {6, 5}; break;
            case 5: to = new int[] {7, 6}; break;
            case 6: to = new int[] {5, 7}; break;

            case 8: to = new int[] {11, 10};  break;
            case 10: to = new int[] {8, 11};  break;
            case 11: to = new int[] {10, 8};  break;

            case 13: to = new int[] {14, 15}; break;
            case 14: to = new int[] {15, 13}; break;
            case 15: to = new int[] {13, 14}; break;

            case 17: to = new int[] {19, 18}; break;
            case 18: to = new int[] {17, 19}; break;
            case 19: to = new int[] {18, 17}; break;

            case 21: to = new int[] {22, 23}; break;
            case 22: to = new int[] {21, 23}; break;
            case 23: to = new int[] {24, 21, 22}; break;
            case 24: to = new int[] {23}; break;

            case 27: to = new int[] {29, 28}; break;
            case 28: to = new int[] {30, 27, 29}; break;
            case 29: to = new int[] {27, 28}; break;
            case 30: to = new int[] {28}; break;

            default: to = new int[]{}; break;
        }

        Button result[] = new Button[to.length];

        int leftP = 6;
        int topP = 6;
        int rightP = 6;
        int bottomP = 6;

        // One LayoutParams object is shared by every button. Each iteration sets the same margins
        // on it again.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i< to.length; i++){
            result[i] = new Button(MainActivity.sharedCtx);
            // params for buttons
            params.setMargins(leftP, topP, rightP, bottomP);
            result[i].setLayoutParams(params);
            // Margins and padding are raw pixel values, so their on-screen size varies with screen
            // density.
            result[i].setPadding(12,16,12, 16);

            // known places show their name, unknown ones a random placeholder caption
            if (MainActivity.gameHandler.placeHandler.isPlaceEncountered(placeCapions.get(to[i]))) {
                result[i].setText(placeCapions.get(to[i]));
            }
            else {
                // A new Random for each unknown button picks one of the three idsStr strings, so
                // unknown buttons may show different placeholders.
                Random random = new Random();
                result[i].setText(MainActivity.sharedCtx.getString(idsStr[random.nextInt(idsStr.length)]));
            }

            // The destination code becomes the view id, so it can be read back from the clicked
            // button.
            result[i].setId(to[i]);
            TextHelper.setFont(result[i]);          // set font
        }

        return  result;
    }
}
