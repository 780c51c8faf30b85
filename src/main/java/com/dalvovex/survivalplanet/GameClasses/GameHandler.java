/*
 * Runs the game clock and owns the per-game handlers. The clock counts six-minute parts, 240 to a
 * day, and day, time and chapter are saved as one "#"-joined preferences string. The constructor
 * stores the status-panel views and then load() rebuilds the clock and creates each handler.
 * spentTime turns minutes into parts, charges the player's needs, applies warmth and fire decay,
 * and refreshes the panel and character view. addTime only moves the clock and days, which is what
 * ChapterHandler uses for its chapter time jumps. startFight shows a loading screen and swaps in a
 * new FightFragment after a short delay.
 */
package com.dalvovex.survivalplanet.GameClasses;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvovex.survivalplanet.GameClasses.Camp.TrapManager;
import com.dalvovex.survivalplanet.GameClasses.Camp.ViewFragments.char_fragment;
import com.dalvovex.survivalplanet.GameClasses.Fight.EnemyPool;
import com.dalvovex.survivalplanet.GameClasses.Fight.FightFragment;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.PlaceHandler;
import com.dalvovex.survivalplanet.GameClasses.Plot.AchievementHandler;
import com.dalvovex.survivalplanet.GameClasses.Wiregame.WireGameManager;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.Helper.UI.TextProgressBar;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.Random;

public class GameHandler {
    /**
     * Parts per day: 240 parts of six minutes make the 1440 minutes that addTime uses to count
     * whole days.
     */
    private final int maxTime = 240;
    /**
     * Measured in six-minute parts. The default of 123 equals 738 minutes.
     */
    public int timeOfDay=123;
    public int currentDay=1;
    /**
     * Only writeUpPanel sets this. setEffects reads it, so warmth uses the day or night state from
     * the last panel refresh.
     */
    public boolean isDay=false;
    Random r = new Random();

    public WireGameManager wireGameManager;

    ImageView fireIcon;

    private static final String gHandlerSP = "3582380-fg";

    Button  time,
            warning;

    Animation alphaWarn;

    TextProgressBar hpbar,
            foodbar,
            waterbar,
            staminabar;

    View statusPanel;

    public PlaceHandler placeHandler;
    public ChapterHandler chapterHandler;
    public AchievementHandler aHandler;
    public TrapManager trapManager;

    public EnemyPool enemyPool;

    public GameHandler(Button time, Button warning,
                       TextProgressBar hpbar, TextProgressBar foodbar,
                       TextProgressBar waterbar, TextProgressBar staminabar,
                       ImageView fireIcon, View statusPanel){
        trapManager = new TrapManager();

        /**Передача кнопок панели состояния игрока*/
        this.time = time;
        this.warning = warning;
        alphaWarn = AnimationUtils.loadAnimation(MainActivity.sharedCtx, R.anim.alpha_cycle);

        this.hpbar = hpbar;
        this.foodbar = foodbar;
        this.waterbar = waterbar;
        this.staminabar = staminabar;

        this.fireIcon = fireIcon;

        this.statusPanel = statusPanel;

        load();//загрузка сохранений
    }

    /***
     * Загрузка сохранений
     */
    public void load(){
        // The default "123#1#1#" loads time 123, day 1 and chapter 1, because split drops the
        // trailing empty field. A stored value with a non-number or too few fields throws.
        String[] info = MainActivity.sp.getString(gHandlerSP,"123#1#1#").split("#");
        timeOfDay = Integer.parseInt(info[0]);
        currentDay = Integer.parseInt(info[1]);
        // Created before ChapterHandler, because the chapter start path marks the camp through
        // placeHandler.
        placeHandler = new PlaceHandler();
        chapterHandler = new ChapterHandler(Integer.parseInt(info[2]));

        enemyPool = new EnemyPool();

        wireGameManager = new WireGameManager();
        aHandler = new AchievementHandler();
    }

    /**
     * Сохранение
     */
    public void save(){
        // Same field order as load, ending with the "#" that split ignores.
        String forSave = Integer.toString(timeOfDay)+"#"+
                Integer.toString(currentDay)+"#"+
                Integer.toString(chapterHandler.curChap)+"#";

        MainActivity.sp.edit().putString(gHandlerSP, forSave).apply();
        chapterHandler.pHandler.save();
        wireGameManager.save();
        Log.e("CHAP", Integer.toString(chapterHandler.curChap));
        aHandler.save();
    }

    private void increaseDay(){
        currentDay++;
        // In chapter 5, every day passed also counts down the plot's days left, including days
        // added by addTime.
        if (chapterHandler.curChap == 5){
            chapterHandler.pHandler.decreaseDaysLeft();
        }
    }

    /**
     * Провождение времени игроком
     * @param minutes затраченные минуты
     * @param isSleep сон?
     */
    public void spentTime(
            int minutes, /*minutes input*/
            boolean isSleep
    ){
        // Example, 60 minutes gives 10 parts. Poison deals 3 and food costs 3. Awake, stamina
        // drops by 10 (5 in chapter 1) and water by 10. Asleep, water drops by 3 and stamina
        // changes by round(5 × rest mod) plus a random -5 to 4.
        if (minutes < 6)
            minutes = 6;
        // minutes/6 is integer division, so parts are floored. 59 minutes give 9 parts, and 5
        // minutes are raised to 6 and give 1.
        int partsInt = minutes/6;
        // The raised minutes are passed on. addTime applies the same minimum of 6 and floors to
        // the same parts.
        addTime(minutes);

        if (MainActivity.player.isPoisoned){
            // The poison damage, at least 1, is taken from both hp and poison strength. Poison
            // ends once strength reaches 0 or below.
            int poizdmg = partsInt/3;
            if (poizdmg < 1)
                poizdmg = 1;
            MainActivity.player.addHp(-poizdmg);
            MainActivity.player.poizonPower-=poizdmg;
            if (MainActivity.player.poizonPower <= 0)
                MainActivity.player.setPoisoned(false,0);
        }//отнимаем хп если отравлен и уменьшаем силу яда

        int food = partsInt/3;
        if (food < 1)
            food = 1;
        if (!isSleep){ //иначе просто ходим и тратим энергию, еду и воду, увеличиваем тепло если у костра
            if (chapterHandler.curChap == 1){
                int stam = partsInt/2;
                if (stam < 1)
                    stam = 1;
                MainActivity.player.addStamina(-stam);
            }
            else {
                MainActivity.player.addStamina(-partsInt);
            }
            MainActivity.player.addWater(-partsInt);
            MainActivity.player.addFood(-food,false);
        }
        else { //а если спим то тратим только воду, восстанавливаем энергию и тп
            int water = partsInt/3;
            if (water < 1)
                water = 1;
            MainActivity.player.addWater(-water);
            int stamInt = Math.round((partsInt/2f)*
                    MainActivity.player.getRestMod()) +
                    (r.nextInt(10) - 5);
            MainActivity.player.addStamina(stamInt);
            MainActivity.player.addFood(-food,true);

            MainActivity.player.addHp(Math.round(
                    MainActivity.player.getRestModHp()*partsInt));
            // After sleeping, any hp above 85 is cut to 85, even if it was higher before the
            // sleep.
            if (MainActivity.player.hp > 85)
                MainActivity.player.hp = 85;
        }

        // Runs before writeUpPanel, so isDay still holds the previous refresh's value.
        setEffects(partsInt);

        MainActivity.player.decreaseFirePower(partsInt);

        // The panel is refreshed before the character fragment, and both read the values just
        // changed.
        writeUpPanel();
        writeCharChange();
    }

    /**
     * время идет (для условий)
     * @param minutes
     */
    public void addTime(
            int minutes /*minutes input*/){

        if (minutes < 6)
            minutes = 6;
        // Parts are floored, so 100 minutes add 16 parts.
        int partsInt = minutes/6;
        timeOfDay+=partsInt;

        // The check runs before the wrap below, so timeOfDay may still be above 240 here.
        if (chapterHandler.curChap == 5){
            if (chapterHandler.pHandler.getDaysLeft() <= 5 &&
                    timeOfDay > 90) {
                chapterHandler.pHandler.goCheckConditions(16);
            }
        }

        // At 230, adding 120 minutes gives 250. days is 0, the single subtraction leaves 10 and
        // one day passes. At 123, adding 4500 minutes gives 873. days is 3, 873 - 720 leaves 153
        // and three days pass. At 235, adding 1500 minutes gives 485: days is 1, both subtractions
        // leave 5 and two days pass. Exactly 240 does not wrap.
        if (timeOfDay>maxTime){
            int days = minutes/1440;
            timeOfDay-=maxTime*days;
            if (timeOfDay > maxTime) {
                timeOfDay-=maxTime;
                days++;
            }
            if (timeOfDay < 0)
                timeOfDay = 1;
            // days is at least 1 here. The first call plus days - 1 loop calls advance the day
            // exactly days times.
            increaseDay();
            for (int i = 1; i < days; i++)
                increaseDay();
        }
    }


    /**
     * изменение панели во фрагменте о чаре при переходе
     */
    public void writeCharChange(){
        char_fragment charFragment;
        try {
            // The character fragment is refreshed only while the player is in camp and the open
            // tab's tag matches the tabspec1 string. Any exception in this lookup is printed and
            // ends the method.
            if (!MainActivity.player.isInCamp
                    || !MainActivity.aCamp.tabHost.
                    getCurrentTabTag()
                    .equals(MainActivity.sharedCtx
                            .getString(R.string.tabspec1)))
                return;
            charFragment = (char_fragment)MainActivity.aCamp.
                    getChildFragmentManager().
                    findFragmentByTag(MainActivity.sharedCtx
                            .getString(R.string.tabspec1));
        } catch (Exception ex){
            ex.printStackTrace();
            return;
        }
        try {
            // A lookup that returned no fragment fails here, and that failure is discarded.
            charFragment.setData();
        } catch (Exception ex){}
    }

    /**
     * Регулирование холодности и теплоты героя
     * @param partsInt
     */
    public void setEffects(int partsInt){
        //эффекты тепла и холода
        if (MainActivity.player.isInCamp){
            // Outside camp, warmth never changes. When the fire's power is below the parts spent,
            // the power itself is added. For example, at night with a fire of power 4 over 10
            // parts, warmth rises by 4, while a fire of power 20 gives 10 at night or 20 by day.
            if (isDay){
                if (!MainActivity.player.isFireRun){
                    MainActivity.player.addWarmCount(partsInt);
                }
                else {
                    if (MainActivity.player.firePower < partsInt)
                        MainActivity.player.addWarmCount(MainActivity.player.firePower);
                    else
                        MainActivity.player.addWarmCount(partsInt*2);
                }
            }
            else {
                if (!MainActivity.player.isFireRun){
                    // At night with no fire, 10 parts cost 10 warmth with clothing on and 100
                    // without.
                    if (MainActivity.player.inventory.isDressOn())
                        MainActivity.player.addWarmCount(partsInt*-1);
                    else
                        MainActivity.player.addWarmCount(partsInt*-10);

                }
                else {
                    if (MainActivity.player.firePower < partsInt)
                        MainActivity.player.addWarmCount(MainActivity.player.firePower);
                    else
                        MainActivity.player.addWarmCount(partsInt);
                }
            }
        }

    }

    /**
     * Обновить панель
     */
    public void writeUpPanel(){
        // Day covers parts 50 to 200 inclusive; 201 and above, or below 50, count as night.
        if (timeOfDay<=200 && timeOfDay >= 50){// день или ночь по текущему времени
            isDay = true;
            time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_day, 0);
        }
        else {
            isDay = false;
            time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_night, 0);
        }

        writeFire();

        time.setText(getTimeOfDay());

        if (MainActivity.player.isDebuffed()){
            // The flash and sound start only when the warning turns visible, so they play once per
            // debuff spell, not on every refresh.
            if (warning.getVisibility() != View.VISIBLE){
                warning.setVisibility(View.VISIBLE);
                warning.startAnimation(alphaWarn);
                try {
                    MainActivity.soundHelper.playSound(SoundHelper.WARNING,0f);
                }catch (Exception ex){
                }
            }
        }
        else {
            warning.setVisibility(View.INVISIBLE);
            warning.clearAnimation();
        }

        // Below 10 hp, the panel switches to its warning background and the hp bar flashes with
        // the same animation as the warning.
        if (MainActivity.player.hp<10){
            statusPanel.setBackgroundResource(R.drawable.background_panel_nostroke_bad);
            hpbar.startAnimation(alphaWarn);
        }
        else {
            statusPanel.setBackgroundResource(R.drawable.background_panel_nostroke);
            hpbar.clearAnimation();
        }

        // individual updates
        hpbar.setProgress(MainActivity.player.hp);
        foodbar.setProgress(MainActivity.player.food);
        waterbar.setProgress(MainActivity.player.water);
        staminabar.setProgress(MainActivity.player.stamina);

    }

    /***
     * обновление иконки костра
     */
    public void writeFire(){
        if (!MainActivity.player.isFireRun){
            fireIcon.clearAnimation();
            fireIcon.setVisibility(View.INVISIBLE);
        }
        else {
            // A burning fire below power 3 flashes its icon. At 3 or more it shows steadily.
            if (MainActivity.player.firePower < 3){
                fireIcon.startAnimation(alphaWarn);
            }
            else {
                fireIcon.clearAnimation();
            }
            fireIcon.setVisibility(View.VISIBLE);
        }
    }

    /***
     * Получить время дня
     * @return время дня
     */
    public String getTimeOfDay(){
        // Formats the part count, not minutes.
        return  TextHelper.translatePartsToTime(timeOfDay);
    }

    /**
     * Получить полное время: день нх время тх
     * @return дату
     */
    public String getFullTimeOfDay(){
        return MainActivity.sharedCtx.getString(R.string.day) + currentDay +
                " " + MainActivity.sharedCtx.getString(R.string.time) + getTimeOfDay();
    }

    /**
     * Вызвать новый бой с небольшой задержкой
     * @param index индекс противника в пуле
     */
    public void startFight(final int index, final boolean isPlayerAttack){
        // isInFight is set at once, so calls made while a fight is loading or running are ignored.
        if (!MainActivity.player.isInFight){
            MainActivity.player.isInFight = true;
            final MainActivity activity = (MainActivity)MainActivity.sharedCtx;
            activity.initiateLoading(12, MainActivity.gameHandler.chapterHandler.getChapterDrawable());
            activity.fragViewFight.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 250 ms after the loading screen is shown. The arguments carry the
                    // enemy's pool index and who attacks first.
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    Bundle b = new Bundle();
                    b.putBoolean("playerAttacks",isPlayerAttack);
                    b.putInt("enemyId",index);
                    if (activity.fightFrag == null){
                        activity.fightFrag = new FightFragment();
                    }
                    else {
                        // An earlier fight fragment is detached and committed in its own
                        // transaction. A fresh transaction then puts a new FightFragment in place,
                        // so every fight starts with a new instance.
                        ft.detach(activity.fightFrag);
                        ft.commit();
                        activity.fightFrag = new FightFragment();
                        ft = activity.getSupportFragmentManager().beginTransaction();
                    }
                    activity.fightFrag.setArguments(b);
                    ft.replace(R.id.fragment_fight, activity.fightFrag);
                    ft.commit();
                }
            },250);


        }
    }

}
