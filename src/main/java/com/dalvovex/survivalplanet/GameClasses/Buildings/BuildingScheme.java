/*
 * Describes one buildable structure: its id, localized name, duration, category, chapter and done
 * flag, plus a map from required item id to count. The constructor fills that map from the static
 * allitems table only when the scheme is not yet done, so a completed scheme carries an empty
 * requirement map. BuildingManager creates these objects from database rows and from
 * getFireScheme, checks buildItems against the camp inventory, consumes them, and reads type and
 * timeParts to apply the building's effects. getItemsString renders the same map as a readable
 * resource list, taking item names from the player's inventory.
 */
package com.dalvovex.survivalplanet.GameClasses.Buildings;

import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.HashMap;
import java.util.Set;

/**
 * Plain data holder whose public fields are read and mutated directly by BuildingManager, for
 * example isDone being set after a build.
 */
public class BuildingScheme {
    /**
     * Type codes 1 to 5 each map to one player level increase in BuildingManager.buildScheme; code
     * 6 (OTHER) triggers no upgrade and is never marked done, so it can be built repeatedly.
     */
    public static final int BUILDINGTYPE_REST = 1;
    public static final int BUILDINGTYPE_STORAGE_POCKET = 2; // size pocket
    public static final int BUILDINGTYPE_STORAGE_CAMP = 3; // size camp
    public static final int BUILDINGTYPE_TRAP = 4;
    public static final int BUILDINGTYPE_CRAFT = 5;
    public static final int BUILDINGTYPE_OTHER = 6;

    /**
     * Id of the fire scheme built by BuildingManager.getFireScheme; its requirement row in
     * allitems is keyed by this same value, which is what gives the fire its cost.
     */
    public static final int FIRE_ID = -314;

    public int buildid;
    public int chapter;
    public int type;
    public String buildname;
    /**
     * BuildingManager spends timeParts*6 time, timeParts water and timeParts/2 food. For example,
     * the fire's 2 parts cost 12 time, 2 water and 1 food.
     */
    public int timeParts;// of 6 min
    public boolean isDone;
    /**
     * Keys are item ids, so if the table ever lists the same item twice for one building, only the
     * count from the later row is kept.
     */
    public HashMap<Integer, Integer> buildItems = new HashMap<>();// item id/ count

    public BuildingScheme(int buildid, String buildname, int timeParts, int type, int chapter, boolean isDone) {
        this.buildid = buildid;
        this.buildname = buildname;
        this.timeParts = timeParts;
        this.type = type;
        this.chapter = chapter;
        this.isDone = isDone;

        // Done schemes skip this step and keep an empty map, so
        // BuildingManager.isItemForBuildExists reports true for them and building one consumes no
        // items.
        if (!isDone)
            createScheme(buildid);
    }

    // required recourses to makes building
    private final static int[][]allitems = new int[][]{
            //buildingId item_id count
            {1, 2, 1},

            {FIRE_ID, 1, 2},

            {1, 6, 2},

            {3, 1, 2},

            {4, 1, 2},

            {4, 5, 2},

            {5, 11, 1},
            {5, 10, 1},
            {5, 1, 1},

            {6, 7, 2},

            {8, 2, 3},

            {9, 15, 1},

            {11, 8, 2},

            {12, 2, 2},
            {12, 11, 1},

            {13, 7, 1},
            {13, 1, 2},

            {14, 9, 1},
            {14, 10, 1},
            {14, 6, 2},

            {15, 9, 3},
            {15, 2, 1},


            {16, 6, 1},
            {16, 5, 1},
            {16, 10, 1},

            {18, 11, 3},

            {19, 16, 1},
            {19, 10, 2},

            {20, 12, 2},

            {21, 7, 3},

            {23, 7, 1},
            {23, 1, 2},

            {24, 2, 3},

            {25, 5, 1},
            {25, 1, 3},

            {26, 13, 2},
            {26, 6, 1},
            {26, 9, 2},
            {26, 10, 1},

            {27, 6, 2},
            {27, 2, 2},

            {28, 9, 2},
            {28, 10, 2},

            {29, 5, 2},
            {29, 7, 1},

            {30, 1, 3},
            {30, 10, 2},

            {31, 17, 2},

            {32, 19, 1},

            {33, 20, 1},
            {33, 1, 1},

            {35, 1, 2},
            {35, 10, 1},

            {37, 1, 3},
            {37, 2, 1},
            {37, 19, 1},

            {36, 5, 1},
            {36, 1, 3},

            {38, 2, 3},

            {39, 22, 4},

            {40, 2, 1},
            {40, 10, 1},
            {40, 9, 2},
            {40, 5, 1},
            {40, 13, 1},

            {41, 11, 3},
            {41, 6, 1},

            {42, 2, 1},
            {42, 13, 1},
            {42, 11, 2},

            {43, 2, 2},
            {43, 10, 2},

            {44, 10, 2},
            {44, 11, 2},

            {45, 18, 1},

            {46, 1, 3},
            {46, 2, 1},
            {48, 1, 3},
            {48, 7, 2},
            {48, 27, 1},
            {49, 2, 1},
            {49, 1, 1},
            {49, 7, 1},
            {49, 10, 1},
            {50, 5, 3},
            {50, 1, 3},
            {51, 7, 1},
            {51, 27, 1},
            {51, 1, 2},
            {52, 1, 2},
            {52, 10, 1},
            {53, 9, 2},
            {53, 5, 3},
            {53, 10, 1},
            {54, 2, 3},
            {54, 10, 2},
            {55, 10, 2},
            {55, 6, 2},
            {56, 11, 3},
            {56, 2, 1},
            {57, 1, 3},
            {57, 10, 2},
            {57, 2, 1},
            {58, 28, 2},
            {59, 27, 2},
            {61, 1, 3},
            {61, 7, 2},
            {62, 1, 3},
            {62, 2, 1},
            {63, 22, 4},
            {64, 9, 1},
            {64, 1, 2},
            {64, 2, 1},
            {65, 1, 2},
            {65, 10, 1},
            {66, 10, 2},
            {66, 2, 2},
            {67, 10, 3},
            {67, 7, 1},
            {68, 23, 1},
            {68, 26, 1},
            {68, 5, 1},
            {69, 26, 2},
            {69, 23, 1},

            {77, 23, 1},
            {77, 2, 1},

            {70, 156, 1},
            {70, 24, 1},
            {71, 5, 2},
            {71, 6, 2},
            {72, 9, 1},
            {72, 10, 1},
            {72, 13, 1},

            {73, 23, 4},
            {73, 13, 1},
            {74, 5, 2},
            {74, 2, 1},
            {75, 10, 1},
            {75, 24, 2},
            {76, 2, 1},
            {76, 1, 4},
            {76, 9, 1},
            {78, 1, 3},
            {78, 2, 1},
            {79, 23, 2},
            {80, 26, 3},
            {81, 22, 2},
            {81, 11, 2},
            {81, 1, 1},
            {82, 1, 1},
            {82, 9, 1},
            {82, 11, 1},
            {82, 100, 1},
            {83, 7, 1},
            {83, 1, 2},
            {83, 21, 1},
            {84, 1, 2},
            {84, 10, 2},
            {85, 7, 1},
            {85, 21, 1},
            {85, 1, 1},
            {85, 2, 1},
            {86, 1, 3},
            {86, 5, 2},
            {87, 22, 4},
    };

    /**
     * Scans every table row rather than stopping at the first match, so rows for one building need
     * not be adjacent. For example, id 1 matches {1,2,1} and {1,6,2}, giving the map {2→1, 6→2}.
     * An id with no rows leaves the map empty.
     */
    private void createScheme(int id) {
        for (int i=0; i<allitems.length; i++){
            if (allitems[i][0] == id)
                buildItems.put(allitems[i][1], allitems[i][2]);
        }
    }
    /**
     * Builds one line per required item: a tab-indented name, then the localized count label and
     * the number, under a localized header.
     */
    public String getItemsString(){
        String res = MainActivity.sharedCtx.getString(R.string.campmanage_resource)+":\n";
        Set<Integer> set = buildItems.keySet();
        // Iterates in HashMap order, so the listed items may not follow the order in which the
        // table declares them.
        for(int i : set){
            res += "\t\t"+MainActivity.player.inventory.getItemName(i)+" - "+
            MainActivity.sharedCtx.getString(R.string.count)+": "+
            String.valueOf(buildItems.get(i))+"\n";
        }
        return res;
    }
}
