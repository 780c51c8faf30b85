/*
 * Adjusts place actions after they are created, using hard-coded values chosen by the place and
 * the action they belong to. The constructor stores two name arrays in static fields.
 * doSomethingSpecial then compares the place name with place entries 1 to 22 in an else-if chain.
 * Within the first matching place, it compares the action's name with that place's fixed set of
 * action entries and calls the action's setters on a match. Actions that match nothing are left
 * unchanged, so the arrays must be set by construction before any lookup.
 */
package com.dalvovex.survivalplanet.GameClasses.NoCamp.factory;

import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceItemsAction;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.actions.PlaceStoryAction;
import com.dalvovex.survivalplanet.R;

public class PlaceFactoryHelper {
    /**
     * Static, so every instance reads the same two arrays, and each new construction replaces them
     * for all earlier instances too; the this. prefix used in doSomethingSpecial still reaches
     * these shared fields.
     */
    private static String []placeNamesArray;
    /**
     * Read only at fixed positions from 2 up to 74, so the array passed in must list action names
     * in exactly the order those positions assume.
     */
    private static String []placeActionNamesArray;

    /**
     * Stores the caller's arrays themselves rather than copies, so later changes the caller makes
     * to them show up in every lookup.
     */
    public PlaceFactoryHelper(String [] placeNamesReceived, String [] actionNamesReceived){
        placeNamesArray = placeNamesReceived;
        placeActionNamesArray = actionNamesReceived;
    }

    // Applies per-place overrides (monsters, items, time, code, plot position) to the given action
    public void doSomethingSpecial (PlaceAction action, String placeName){

        // Place entry 0 is never compared, so actions for that place are never changed. When
        // placeName matches none of entries 1 to 22, the chain reads all of them, so
        // placeNamesArray needs at least 23 elements or an ArrayIndexOutOfBoundsException is
        // thrown. A null placeName throws NullPointerException here.
        if (placeName.equals(this.placeNamesArray[1])){
            // getActionName must not return null, since equals is called on it. Each later place
            // uses higher action indices than the one before, from 2 here up to 74 for place 22,
            // so inserting a name into the resource array shifts every later index.
            if (action.getActionName().equals(this.placeActionNamesArray[2])){
                action.setProbabilityAndItems(2,2,2,2,2,2,2,2,2,2,2);
                // The next step casts to PlaceItemsAction, so this action must be of that type or
                // a ClassCastException is thrown. This is the only branch in the method that also
                // changes the action's drawable.
                action.setTime(30);
                ((PlaceItemsAction)action).setDrawable(R.drawable.crater_small);
            }

        }

        else if (placeName.equals(placeNamesArray[2])){
            // Unlike the other places, the two checks here are separate ifs rather than an else-if
            // chain. If entries 3 and 5 held the same name, both blocks would run on one action.
            // Action entry 4 is never compared by any branch.
            if (action.getActionName().equals(this.placeActionNamesArray[3])){
                action.setProbabilityAndItems(6,6,6,6,6,6,6,7,7,7,7,6);
                action.setTime(36);
            }
            // The cast requires a PlaceStoryAction. Only its plot position field is written; its
            // probabilities and time keep their earlier values.
            if (action.getActionName().equals(this.placeActionNamesArray[5])){
                ((PlaceStoryAction)action).placeInPlot = 2;
            }

        }
        else if (placeName.equals(this.placeNamesArray[3])){
            // Checks run in the order 7, 8, 6, 9. Because they compare different entries, the
            // order matters only if two entries share a name, in which case the earlier check
            // wins.
            if (action.getActionName().equals(this.placeActionNamesArray[7])){
                action.setProbabilityAndMonsters(4);
            } else if (action.getActionName().equals(this.placeActionNamesArray[8])){
                action.setProbabilityAndMonsters(2);
            } else if (action.getActionName().equals(this.placeActionNamesArray[6])){
                action.setProbabilityAndMonsters(4);
            } else if (action.getActionName().equals(this.placeActionNamesArray[9])){
                action.setProbabilityAndMonsters(1,3,3);
                action.setProbabilityAndItems(7,7,7,7,7,21,21);
                // Only some actions receive setTime; an action without a setTime call keeps
                // whatever time it already had.
                action.setTime(48);
            }

        }
        else if (placeName.equals(this.placeNamesArray[4])){
            // Place 4 covers action indices 10 to 13. Index 13 is the only one here that also
            // changes the time.
            if (action.getActionName().equals(this.placeActionNamesArray[10])){
                action.setProbabilityAndMonsters(2);
            } else if (action.getActionName().equals(this.placeActionNamesArray[11])){
                action.setProbabilityAndMonsters(5,5,3);
                action.setProbabilityAndItems(5,5,5,5,5);
            } else if (action.getActionName().equals(this.placeActionNamesArray[12])){
                action.setProbabilityAndMonsters(3);
            } else if (action.getActionName().equals(this.placeActionNamesArray[13])){
                action.setProbabilityAndMonsters(3);
                action.setTime(18);
            }

        }
        else if (placeName.equals(this.placeNamesArray[5])){
            // Indices 14 and 17 set monsters, items and time. Index 15 leaves the time unchanged,
            // and index 16 receives only a single monster value.
            if (action.getActionName().equals(this.placeActionNamesArray[14])){
                action.setProbabilityAndMonsters(1,5,1,4);
                action.setProbabilityAndItems(10,10,10,8,8,8,10,10);
                action.setTime(42);
            } else if (action.getActionName().equals(this.placeActionNamesArray[15])){
                action.setProbabilityAndMonsters(5,5,4,5);
                action.setProbabilityAndItems(6,2,6,2,6,6,6,89);
            } else if (action.getActionName().equals(this.placeActionNamesArray[16])){
                action.setProbabilityAndMonsters(1);
            } else if (action.getActionName().equals(this.placeActionNamesArray[17])){
                action.setProbabilityAndMonsters(1,5,1,4,5);
                action.setProbabilityAndItems(2,2,2,11,11,2,11,2,11);
                action.setTime(24);
            }

        }
        else if (placeName.equals(this.placeNamesArray[6])){
            // Place 6 changes only monster settings; none of its three actions touches items or
            // time.
            if (action.getActionName().equals(this.placeActionNamesArray[18])){
                action.setProbabilityAndMonsters(5,6,8);
            } else if (action.getActionName().equals(this.placeActionNamesArray[19])){
                action.setProbabilityAndMonsters(6);
            } else if (action.getActionName().equals(this.placeActionNamesArray[20])){
                action.setProbabilityAndMonsters(8);
            }

        }
        else if (placeName.equals(this.placeNamesArray[7])){
            // This is the only setCode call in the method, made together with item and monster
            // settings for the same action.
            if (action.getActionName().equals(this.placeActionNamesArray[21])){
                action.setProbabilityAndItems(2,2,6,6,10,10,10,6,5);
                action.setProbabilityAndMonsters(9, 9);
                action.setCode(556677);
            } else if (action.getActionName().equals(this.placeActionNamesArray[22])){
                action.setProbabilityAndItems(9,9,9,11,11,11,11);
                // 60 is the largest time set anywhere in the method. This entry changes items and
                // time but leaves the monster settings unchanged.
                action.setTime(60);
            } else if (action.getActionName().equals(this.placeActionNamesArray[23])){
                action.setProbabilityAndMonsters(9, 5);
            }

        }
        else if (placeName.equals(this.placeNamesArray[8])){
            if (action.getActionName().equals(this.placeActionNamesArray[24])){
                action.setProbabilityAndMonsters(9,7,7);
            } else if (action.getActionName().equals(this.placeActionNamesArray[25])){
                action.setProbabilityAndMonsters(7);
            } else if (action.getActionName().equals(this.placeActionNamesArray[26])){
                action.setProbabilityAndMonsters(1,1,1,1,1,7,7,9,9);
                action.setProbabilityAndItems(21,7,21,7,7,7,7,10);
            } else if (action.getActionName().equals(this.placeActionNamesArray[27])){
                action.setProbabilityAndMonsters(4);
            }

        } else if (placeName.equals(this.placeNamesArray[9])) {
            if (action.getActionName().equals(this.placeActionNamesArray[28])){
                action.setProbabilityAndMonsters(7,10,10,10);
            } else if (action.getActionName().equals(this.placeActionNamesArray[29])){
                action.setProbabilityAndMonsters(6,6,6,6,10,10);
                action.setProbabilityAndItems(20,20,22,22,13,2,10,22);
            } else if (action.getActionName().equals(this.placeActionNamesArray[30])){
                action.setProbabilityAndMonsters(7);
            }

        } else if (placeName.equals(this.placeNamesArray[10])) {
            if (action.getActionName().equals(this.placeActionNamesArray[31])){
                action.setProbabilityAndMonsters(6,6,6,11);
            } else if (action.getActionName().equals(this.placeActionNamesArray[32])){
                action.setProbabilityAndMonsters(11,11,11,11);
                action.setProbabilityAndItems(9,5,9,9,5,2,2,11,2);
            } else if (action.getActionName().equals(this.placeActionNamesArray[33])){
                action.setProbabilityAndMonsters(11);
            } else if (action.getActionName().equals(this.placeActionNamesArray[34])){
                action.setProbabilityAndMonsters(1,1,1,7,1);
                action.setProbabilityAndItems(7,7,21,21,21,7,7);
            }

        } else if (placeName.equals(this.placeNamesArray[11])) {
            if (action.getActionName().equals(this.placeActionNamesArray[35])){
                action.setProbabilityAndMonsters(5,5,5);
            } else if (action.getActionName().equals(this.placeActionNamesArray[36])){
                action.setProbabilityAndMonsters(12);
            } else if (action.getActionName().equals(this.placeActionNamesArray[37])){
                action.setProbabilityAndMonsters(12,12,12,5,6);
                action.setProbabilityAndItems(10,10,6,6,6,11);
            }

        } else if (placeName.equals(this.placeNamesArray[12])) {
            // Place 12 is the only place with five handled actions, indices 38 to 42. Each later
            // place again handles between two and four.
            if (action.getActionName().equals(this.placeActionNamesArray[38])){
                action.setProbabilityAndMonsters(5,1,13,15);
            } else if (action.getActionName().equals(this.placeActionNamesArray[39])){
                action.setProbabilityAndMonsters(5,1,13,7);
            } else if (action.getActionName().equals(this.placeActionNamesArray[40])){
                action.setProbabilityAndMonsters(5,13,7);
                action.setProbabilityAndItems(11,9,11,10,9,10,6,10);
            } else if (action.getActionName().equals(this.placeActionNamesArray[41])){
                action.setProbabilityAndMonsters(13,7,15);
                action.setProbabilityAndItems(13,27,6,27,6);
            } else if (action.getActionName().equals(this.placeActionNamesArray[42])){
                action.setProbabilityAndMonsters(6);
            }

        } else if (placeName.equals(this.placeNamesArray[13])) {
            if (action.getActionName().equals(this.placeActionNamesArray[43])){
                action.setProbabilityAndMonsters(10,15,10,10);
            } else if (action.getActionName().equals(this.placeActionNamesArray[44])){
                action.setProbabilityAndMonsters(10,10,10,10,10,10);
                action.setProbabilityAndItems(22,22,22,22,10,10,10,100);
            } else if (action.getActionName().equals(this.placeActionNamesArray[45])){
                action.setProbabilityAndMonsters(15);
            } else if (action.getActionName().equals(this.placeActionNamesArray[46])){
                action.setProbabilityAndMonsters(14,14,14,14,14);
                action.setProbabilityAndItems(21,21,7,7,7,7,7,21);
            }

        } else if (placeName.equals(this.placeNamesArray[14])) {
            if (action.getActionName().equals(this.placeActionNamesArray[47])){
                // Entries 47 and 50 receive identical monster lists but different item lists, so
                // changing one branch leaves the other unaffected.
                action.setProbabilityAndMonsters(14,16,16,13,13);
                action.setProbabilityAndItems(10,2,2,2,100,6);
            } else if (action.getActionName().equals(this.placeActionNamesArray[48])){
                action.setProbabilityAndMonsters(16);
            } else if (action.getActionName().equals(this.placeActionNamesArray[49])){
                action.setProbabilityAndMonsters(13);
            } else if (action.getActionName().equals(this.placeActionNamesArray[50])){
                action.setProbabilityAndMonsters(14,16,16,13,13);
                action.setProbabilityAndItems(94,100,94,5,5,5,20,20,20);
            }

        } else if (placeName.equals(this.placeNamesArray[15])) {
            if (action.getActionName().equals(this.placeActionNamesArray[51])){
                action.setProbabilityAndMonsters(16,16,16,16);
            } else if (action.getActionName().equals(this.placeActionNamesArray[52])){
                action.setProbabilityAndMonsters(18,18,18,18);
                action.setProbabilityAndItems(2,2,2,11,10,10,10,10,100);
            } else if (action.getActionName().equals(this.placeActionNamesArray[53])){
                action.setProbabilityAndMonsters(18);
            } else if (action.getActionName().equals(this.placeActionNamesArray[54])){
                action.setProbabilityAndMonsters(16);
            }

        } else if (placeName.equals(this.placeNamesArray[16])) {
            if (action.getActionName().equals(this.placeActionNamesArray[55])){
                action.setProbabilityAndMonsters(6,10,10,10,6,6);
            } else if (action.getActionName().equals(this.placeActionNamesArray[56])){
                action.setProbabilityAndMonsters(6,6,6,6,13,13,13);
            } else if (action.getActionName().equals(this.placeActionNamesArray[57])){
                // At this place, as at places 7 and 22, the item setter runs before the monster
                // setter. Every other branch that sets both calls the monster setter first.
                action.setProbabilityAndItems(6,6,6,22,9,9,22,13,22);
                action.setProbabilityAndMonsters(10,10,10,10,10,13,13,13);
            }

        } else if (placeName.equals(this.placeNamesArray[17])) {
            if (action.getActionName().equals(this.placeActionNamesArray[58])){
                action.setProbabilityAndMonsters(14,14,14,14);
                action.setProbabilityAndItems(11,11,5,5,5,11,100);
            } else if (action.getActionName().equals(this.placeActionNamesArray[59])){
                action.setProbabilityAndMonsters(1,1,17,17,17,17);
                action.setProbabilityAndItems(7,7,7,21,27,27,27);
            } else if (action.getActionName().equals(this.placeActionNamesArray[60])){
                action.setProbabilityAndMonsters(14);
            }

        } else if (placeName.equals(this.placeNamesArray[18])) {
            if (action.getActionName().equals(this.placeActionNamesArray[61])){
                action.setProbabilityAndMonsters(17);
            } else if (action.getActionName().equals(this.placeActionNamesArray[62])){
                // The remaining action here, index 63, is a story action whose plot position is
                // set to 20. As at place 2, it must be a PlaceStoryAction or the cast throws.
                action.setProbabilityAndMonsters(15);
            } else if (action.getActionName().equals(this.placeActionNamesArray[63])){
                ((PlaceStoryAction)action).placeInPlot = 20;
            }

        } else if (placeName.equals(this.placeNamesArray[19])) {
            if (action.getActionName().equals(this.placeActionNamesArray[64])){
                action.setProbabilityAndMonsters(10,6,6,6,10,10,10,10,10);
            } else if (action.getActionName().equals(this.placeActionNamesArray[65])){
                action.setProbabilityAndMonsters(10,6,6,6,10,10,10,10,10);
                action.setProbabilityAndItems(6,13,6,6,13,6,6,6,22,22,22);
            } else if (action.getActionName().equals(this.placeActionNamesArray[66])){
                action.setProbabilityAndMonsters(10,6,6,10,10,1,1,1);
                action.setProbabilityAndItems(7,21,21,21,21,27,27,27,27);
            }

        } else if (placeName.equals(this.placeNamesArray[20])) {
            // Place 20 handles only two actions, indices 67 and 68.
            if (action.getActionName().equals(this.placeActionNamesArray[67])){
                action.setProbabilityAndMonsters(20,20,20,20,14,14);
            } else if (action.getActionName().equals(this.placeActionNamesArray[68])){
                action.setProbabilityAndMonsters(20,20,20,20,20,17,17,17,17);
                action.setProbabilityAndItems(2,2,2,10,10,100,100,24);
            }

        } else if (placeName.equals(this.placeNamesArray[21])) {
            if (action.getActionName().equals(this.placeActionNamesArray[69])){
                action.setProbabilityAndMonsters(15,14,14);
            } else if (action.getActionName().equals(this.placeActionNamesArray[70])){
                action.setProbabilityAndMonsters(18,18,14,14,16,16,14,16);
                action.setProbabilityAndItems(5,9,5,9,5,5,9,9,5,11,11,11);
            } else if (action.getActionName().equals(this.placeActionNamesArray[71])){
                action.setProbabilityAndMonsters(19,18,15,18,15,15,18);
                action.setProbabilityAndItems(24,24,24,24,23,23,23,26,26,6,6,6);
            }

        } else if (placeName.equals(this.placeNamesArray[22])) {
            // This is the last place handled. Its story action at index 74 sets plot position 25.
            // Place names past index 22 and action names past index 74 are never compared.
            if (action.getActionName().equals(this.placeActionNamesArray[72])){
                action.setProbabilityAndItems(24,24,24,24,23,23,23,84);
                action.setProbabilityAndMonsters(19,19,19,15,15,15,15);
            } else if (action.getActionName().equals(this.placeActionNamesArray[73])){
                action.setProbabilityAndMonsters(19);
            } else if (action.getActionName().equals(this.placeActionNamesArray[74])){
                ((PlaceStoryAction)action).placeInPlot = 25;
            }
        }

    } // doSomethingSpecial
} // class
