/*
 * Holds one template Enemy per monster type, placed so that list position is id - 1, and keeps
 * their names, descriptions and encountered flags in SharedPreferences. The constructor loads
 * right away: from the monsters string array on first run or after a version bump, otherwise from
 * the saved string. getEnemy returns scaled copies through Enemy.getForFight, never the templates.
 */
package com.dalvovex.survivalplanet.GameClasses.Fight;

import com.dalvovex.survivalplanet.Helper.ObfuscateHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;
import java.util.Random;

public class EnemyPool {
    public static final int RANDOM_ENEMY = -1;
    public static final String enemyPoolSP = "an_ep23871";
    public ArrayList<Enemy> enemies = new ArrayList<>();
    /**
     * Raising this above the stored reloadVerMons value makes the next load rebuild the pool from
     * resources, dropping the saved encountered flags.
     */
    int relVer = 1;
    public EnemyPool(){
        load();
    }
    /**
     * Appends to enemies without clearing the list first.
     */
    public void load(){
        boolean needLoad = false;
        if (MainActivity.sp.getInt("reloadVerMons", 0) < relVer) {
            needLoad = true;
            MainActivity.sp.edit().putInt("reloadVerMons", relVer).apply();
        }
        if (!MainActivity.sp.contains(enemyPoolSP) || needLoad) {
            // Each resource entry is name#description. Ids come from position, with the first
            // entry as id 1, matching Enemy.setParameters.
            String[] mon = MainActivity.sharedCtx.getResources().getStringArray(R.array.monsters);
            for (int i = 0; i < mon.length; i++){
                String[] info = mon[i].split("#");
                enemies.add(new Enemy(info[0], info[1], false, i + 1));
            }
            save();
        }
        else {
            String[] mon = MainActivity.sp.getString(enemyPoolSP, "").split("%");
            for (String s : mon) {
                String[] info = s.split("#");
                boolean b = ObfuscateHelper.translateBool(info[2]);
                enemies.add(new Enemy(info[0], info[1], b, Integer.parseInt(info[3])));
            }
        }
    }
    public void save(){
        String forsave = "";
        for (int i = 0; i < enemies.size(); i++){
            forsave += enemies.get(i).save();
        }
        MainActivity.sp.edit().putString(enemyPoolSP, forsave).apply();
    }
    /**
     * RANDOM_ENEMY picks a template whose chapter list contains the current chapter and retries
     * until one matches, so at least one enemy must belong to that chapter. Any other id is taken
     * from index id - 1.
     */
    public Enemy getEnemy(int id){
        Enemy enemy = null;
        if (id == RANDOM_ENEMY){
            Random random = new Random();

            if (MainActivity.gameHandler.chapterHandler.curChap != 3) {
                do {
                    int ind = random.nextInt(enemies.size());
                    if (enemies.get(ind).checkChapter()) enemy = enemies.get(ind).getForFight();
                }while(enemy == null);
            }
            else{
                int tries = 0;
                do {
                    int ind = random.nextInt(enemies.size());
                    if (enemies.get(ind).checkChapter()) enemy = enemies.get(ind).getForFight();
                    tries++;
                    // In chapter 3 the ninth try sets the result to the template at index 8 (id
                    // 9), replacing any match from that try, unless the player is in camp. In camp
                    // the loop keeps going until a match.
                    if (tries == 9 && !MainActivity.player.isInCamp) enemy = enemies.get(8).getForFight();
                }while(enemy == null);
            }
        }
        else{
            enemy = enemies.get(id - 1).getForFight();
        }
        return enemy;
    }
}
