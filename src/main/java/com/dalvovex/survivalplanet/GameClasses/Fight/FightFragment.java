/*
 * Runs one turn-based fight between the player and an enemy from the pool as a fragment screen.
 * onResume reads the "playerAttacks" and "enemyId" arguments and builds a list of action points
 * from the player's speed. Each button press spends one point through useAction, which applies
 * healing, blocks and damage; once no unused point remains, invalidateActProgBars starts the enemy
 * turn. goEnemyTurn and attackPlayer compute the enemy's hit, then restoreAP refills the points,
 * and every such timer is posted on handlerCD so stopFight and onDetach can cancel them together.
 * stopFight settles the leave, win or lose outcome and removes the fragment after a short delay,
 * with game state read and written through MainActivity's static fields.
 */
package com.dalvovex.survivalplanet.GameClasses.Fight;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.GameClasses.Items.Item;
import com.dalvovex.survivalplanet.GameClasses.Journal.JournalItem;
import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.Helper.UI.ActionTextProgressBar;
import com.dalvovex.survivalplanet.Helper.UI.LargeTextProgressBar;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

import static com.dalvovex.survivalplanet.MainActivity.dialogHelper;
import static com.dalvovex.survivalplanet.MainActivity.gameHandler;
import static com.dalvovex.survivalplanet.MainActivity.musicHelper;
import static com.dalvovex.survivalplanet.MainActivity.player;
import static com.dalvovex.survivalplanet.MainActivity.safeMode;
import static com.dalvovex.survivalplanet.MainActivity.sharedCtx;
import static com.dalvovex.survivalplanet.MainActivity.soundHelper;
import static com.dalvovex.survivalplanet.MainActivity.toast1;
import static com.dalvovex.survivalplanet.MainActivity.toast_achieve;

public class FightFragment extends Fragment {



    /**
     * Outcome codes for stopFight, which branches on them and also hands them to
     * TextHelper.createFightEndMessage for the journal entry.
     */
    public static final int END_FIGHT_LEAVE = 0;
    public static final int END_FIGHT_WIN = 1;
    public static final int END_FIGHT_LOSE = 2;

    /**
     * True only while the help overlay is shown; the touch listener set in goHelp checks it so
     * that just the first touch starts the hide animation and later touches pass through.
     */
    boolean isHelp = false;

    /**
     * Loaded from gameHandler.enemyPool in onResume; its curhp is changed by useAction,
     * restoreAction and poison ticks, and its id selects the special cases for ids 12, 17, 19 and
     * 21.
     */
    Enemy enemy;
    /**
     * Order matters here: getCurAction always takes the lowest unused index, while restoreOnClick
     * undoes from the highest used index down.
     */
    ArrayList<Action> actionPoints = new ArrayList<>();    //здесь все ходы, доступные юзеру в этой схватке
    /**
     * Points taken away by stunning enemy hits; restoreAP refills only maxAP - minusAP of them,
     * and it is reset to 0 when the bar is set back after the round.
     */
    int minusAP = 0;
    /**
     * Share of each enemy hit removed by blocking, from 0 to 0.96; only setBlockLvl writes it,
     * derived from blockCount.
     */
    float blockLevel = 0;
    /**
     * Blocks active this round: each block action adds one, undoing one subtracts one, and
     * restoreAP resets it at the start of each round.
     */
    int blockCount = 0;
    Random r = new Random();
    /**
     * Set when the enemy announces a super attack instead of hitting; the next attackPlayer call
     * then uses enemy.bigdmg and clears it.
     */
    boolean isEnemySuperAttack = false;
    /**
     * Counts enemy hits that reached the damage step, so announcement turns are not counted; on
     * leave or win it is passed to inventory.damageItems.
     */
    int countOfAttacks = 0;
    /**
     * True for the first 500 ms after onResume; while true, setEnemyProgress animates the enemy
     * bar without showing the floating "+n" or "-n" text.
     */
    boolean noWrite = true;
    /**
     * True until onResume clears it and again from stopFight on; actionClick, attackPlayer,
     * useAction and the restore sound all check it to stop acting once the fight is decided.
     */
    boolean isFightEND = true;

    /**
     * Every turn timer is posted here, so removeCallbacksAndMessages(null) in stopFight and
     * onDetach cancels pending enemy turns and restores at once.
     */
    Handler handlerCD = new Handler();        //хэндлер на перезарядку

    boolean isPlayerAttack = true;            //нападает ли игрок первым
    /**
     * Cleared by the player's first successful hit; while it is true the bow's first-shot
     * multiplier can apply and attackPlayer never starts a super attack.
     */
    boolean isFirstAttack = true;
    /**
     * Set back to true by restoreAP each round and cleared after the first successful hit, so a
     * bow gets its flat speed bonus once per round.
     */
    boolean isFirstTimeAttack = true;         //первая атака за ход

    /**
     * Read from the inventory in onResume and compared against Inventory.SWORD, Inventory.LANCE
     * and Inventory.BOW to pick weapon perks.
     */
    int weaponType;

    /**
     * Action points per round: player.b_speed / 10, raised to 1 when that is 0.
     */
    int maxAP;
    /**
     * Undo charges granted each round by weapon level; curRestore holds how many are left, and
     * restoreAP sets it back to maxRestore.
     */
    int maxRestore;
    int curRestore;

    /**
     * foodWindow lists edible items under the eat button; leaveWindow holds the single
     * leavePopupBtn that confirms an escape.
     */
    PopupWindow foodWindow;
    PopupWindow leaveWindow;
    Button leavePopupBtn;
    /**
     * Food items keyed by item id, filled by showPopup and emptied when foodWindow is dismissed.
     */
    HashMap<Integer,Item> foods;

    /**
     * Floating numbers over the player, the enemy and the action bar, driven by runPlayerText,
     * runEmemyText and runAPText.
     */
    TextView dmgToPl, dmgToEn, dmgToAP;

    /**
     * Enemy HP arc whose max is enemy.hp; progressAnimator keeps the running animation so
     * setEnemyProgress can cancel it before starting another.
     */
    ArcProgress progressEn;
    ObjectAnimator progressAnimator;
    LargeTextProgressBar player_hp;
    ActionTextProgressBar actBar;

    ImageView effectImg, enemyImg, help, actionSquare, actionSquare_en;
    ImageView info_btn;

    TextView enemyName;

    Animation effect_bad_a, effect_good_a;      //открасить цветом, похожим на урон требуемой силы
    Animation effect_bad_s, effect_good_s;      //увеличить-уменьшить

    Animation alpha_effect;                     //анимация квадратов действий
    Animation action_appear, action_disappear, action_appear_tr;    //анимации появления/исчезновения панели действий
    Animation dmg_eff, dmg_eff_ap;                        //анимация появления урона
    Animation attack, defeated, blocked, glitch;   //анимация атаки, смерти противника, блока и глитча

    /**
     * Slide-in and slide-out of the help overlay; the end of h_disapp sets the overlay to GONE.
     */
    Animation h_app, h_disapp;

    /**
     * Played on the restore button each time a charge is spent.
     */
    Animation restore_action;

    /**
     * back is the chapter backdrop that can swallow touches, content is the panel shaken by
     * runEffect and runSignal, and actions is the container of the action buttons.
     */
    View back, actions, content;

    Button actRestoreBtn, actAttack, actBlock, actEat, actSupAttack, actLeaveBtn;           //кнопки действий
    Button infoWeapon;

    /**
     * Only finds views, wires listeners and builds the popups and animations; the fight itself is
     * set up in onResume, which reads the fragment arguments and the current player.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.fragment_fight, container, false);
        TextHelper.setFont((ViewGroup) v);

        back = v.findViewById(R.id.f_back);
        // Returning true consumes the touch, so the background swallows every touch while
        // player.isInFight is set and lets touches pass once it is cleared.
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return MainActivity.player.isInFight;
            }
        });

        content = v.findViewById(R.id.f_content);

        actions = v.findViewById(R.id.f_lay_actact);

        effectImg = (ImageView)v.findViewById(R.id.f_dmgeff);
        info_btn = (ImageView)v.findViewById(R.id.f_info);
        help = (ImageView)v.findViewById(R.id.fight_help);

        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
                goHelp();
            }
        });

        actionSquare = (ImageView)v.findViewById(R.id.f_action_square);
        actionSquare_en = (ImageView)v.findViewById(R.id.f_image_enemy_back);

        player_hp = (LargeTextProgressBar) v.findViewById(R.id.f_p_prog_hp);

        // The player's HP is shown on a 0..100 scale.
        player_hp.setType(LargeTextProgressBar.PROG_BAR_HP);

        player_hp.setMax(100);

        actBar = (ActionTextProgressBar)v.findViewById(R.id.f_p_prog_action);
        actRestoreBtn = (Button)v.findViewById(R.id.fight_button_restoreAction);
        actLeaveBtn = (Button)v.findViewById(R.id.fight_button_leave);
        actAttack = (Button)v.findViewById(R.id.fight_button_attack);
        actSupAttack = (Button)v.findViewById(R.id.fight_button_supattack);
        actBlock = (Button)v.findViewById(R.id.fight_button_block);
        actEat = (Button)v.findViewById(R.id.fight_button_eat);

        infoWeapon = (Button)v.findViewById(R.id.f_weaptype);

        infoWeapon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the description for the weapon type stored by onResume.
                MainActivity.dialogHelper.showFastMessage(TextHelper.getTextToWeaponType(weaponType),DialogHelper.MESSAGE_TYPE_NO);
            }
        });

        // The four combat buttons share actionClick, which dispatches on the view id; leave and
        // restore have their own listeners.
        actAttack.setOnClickListener(actionClick);
        actSupAttack.setOnClickListener(actionClick);
        actBlock.setOnClickListener(actionClick);
        actEat.setOnClickListener(actionClick);
        actLeaveBtn.setOnClickListener(onTryLeaveClick);
        actRestoreBtn.setOnClickListener(restoreOnClick);

        enemyImg = (ImageView)v.findViewById(R.id.f_image_enemy);
        enemyName = (TextView)v.findViewById(R.id.f_name_enemy);
        dmgToEn = (TextView)v.findViewById(R.id.f_damageToEn);
        dmgToPl = (TextView)v.findViewById(R.id.f_damageToPl);
        dmgToAP = (TextView)v.findViewById(R.id.f_damageToAP);

        progressEn = (ArcProgress)v.findViewById(R.id.arc_progress);

        // Both popups are built once per view and reused; createPopup also assigns food_view,
        // which showPopup fills.
        createPopup();
        createPopupLeave();

        loadAnimations();
        return v;
    }

    /**
     * Builds the food popup shell; its icons are added by showPopup each time it opens and removed
     * again on dismiss.
     */
    private void createPopup(){
        View popup_view = getActivity().getLayoutInflater().inflate(R.layout.popup_fight_food,null,false);

        food_view = (LinearLayout) popup_view.findViewById(R.id.f_pop_itemsLay);

        foodWindow = new PopupWindow(
                popup_view,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        foodWindow.setAnimationStyle(R.style.PopupFight);
        foodWindow.setFocusable(true);
        foodWindow.setOutsideTouchable(true);
        // An empty background drawable together with outside touchable is the usual way to let a
        // touch outside close a PopupWindow.
        foodWindow.setBackgroundDrawable(new BitmapDrawable());

        foodWindow.setContentView(popup_view); // Все элементы всплывающего окна

        foodWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing here lets the next showPopup rebuild the list from the current
                // inventory instead of adding icons a second time.
                foods.clear();
                food_view.removeAllViews();
            }
        });
    }

    /**
     * Builds the escape confirmation as a bare styled button; tapping it calls tryToleave, plays a
     * click and closes the popup.
     */
    private void createPopupLeave(){
        leavePopupBtn = new Button(sharedCtx);
        Typeface font = Typeface.createFromAsset(sharedCtx.getAssets(), "font.ttf");
        leavePopupBtn.setTypeface(font);
        leavePopupBtn.setTextColor(sharedCtx.getResources().getColor(R.color.colorText));
        // Context.getDrawable exists only from Lollipop on, so older devices go through
        // Resources.getDrawable.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            leavePopupBtn.setBackground(sharedCtx.getDrawable(R.drawable.toast_dark));
        else
            leavePopupBtn.setBackground(getResources().getDrawable(R.drawable.toast_dark));

        leavePopupBtn.setTextSize(14);
        leavePopupBtn.setText(getResources().getString(R.string.fight_leave));

        leavePopupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryToleave();
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON,0);
                leaveWindow.dismiss();
            }
        });

        leaveWindow = new PopupWindow(leavePopupBtn,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        leaveWindow.setFocusable(true);
        leaveWindow.setOutsideTouchable(true);
        leaveWindow.setBackgroundDrawable(new BitmapDrawable());
        leaveWindow.setAnimationStyle(R.style.Dialog);
    }

    /**
     * Loads all view animations once per view; the blinking action squares start right away.
     */
    private void loadAnimations(){
        effect_bad_a = AnimationUtils.loadAnimation(getContext(),R.anim.effect_bad_alpha);
        effect_bad_s = AnimationUtils.loadAnimation(getContext(),R.anim.effect_bad_size);
        effect_good_a = AnimationUtils.loadAnimation(getContext(),R.anim.effect_good_alpha);
        effect_good_s = AnimationUtils.loadAnimation(getContext(),R.anim.effect_good_size);
        alpha_effect = AnimationUtils.loadAnimation(getContext(),R.anim.alpha_cycle_medium);
        restore_action = AnimationUtils.loadAnimation(getContext(),R.anim.rotation_over);
        action_appear = AnimationUtils.loadAnimation(getContext(),R.anim.object_appear_rotationtrans);
        action_appear_tr = AnimationUtils.loadAnimation(getContext(),R.anim.object_appear_trans_up);
        attack = AnimationUtils.loadAnimation(getContext(),R.anim.size_attack);
        h_app = AnimationUtils.loadAnimation(getContext(),R.anim.help_appear);
        h_disapp = AnimationUtils.loadAnimation(getContext(),R.anim.help_disappear);
        // Hiding the help overlay only when its animation ends keeps it visible while it slides
        // out.
        h_disapp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                help.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        blocked = AnimationUtils.loadAnimation(MainActivity.sharedCtx,R.anim.block);
        defeated = AnimationUtils.loadAnimation(MainActivity.sharedCtx,R.anim.defeat_enemy);
        action_disappear = AnimationUtils.loadAnimation(getContext(),R.anim.object_dissapear_scalealpha);
        dmg_eff = AnimationUtils.loadAnimation(getContext(),R.anim.damage_count);
        dmg_eff_ap = AnimationUtils.loadAnimation(getContext(),R.anim.damage_count_ap);
        actionSquare.startAnimation(alpha_effect);
        actionSquare_en.startAnimation(alpha_effect);

        // effectListener hides effectImg when a flash ends; the appear and disappear listeners fix
        // the final visibility of the four action buttons.
        effect_bad_a.setAnimationListener(effectListener);            //слушатель эффекта урона
        effect_good_a.setAnimationListener(effectListener);

        action_appear.setAnimationListener(actionAppearListener);        //слушатель анимации кнопок действия
        action_disappear.setAnimationListener(actionDisappearListener);


    }

    /**
     * Cancels pending turn callbacks so none of them runs against this fragment after it leaves
     * the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(handlerCD!=null)
            handlerCD.removeCallbacksAndMessages(null);
    }

    /**
     * Every resume sets the fight up again: it clears isFightEND and actionPoints, reloads the
     * enemy by the "enemyId" argument and rebuilds points, restore charges and bars.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFightEND = false;

        // Floating enemy HP text stays off for half a second, so bar updates right after opening
        // show no numbers.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    noWrite = false;
                }catch (Exception e){}
            }
        },500);

        setChapterBackGround(gameHandler.chapterHandler.curChap);

        isPlayerAttack = getArguments().getBoolean("playerAttacks");              //info about attacker
        isFirstAttack = true;

        int enId = getArguments().getInt("enemyId");
        enemy = gameHandler.enemyPool.getEnemy(enId);

        // Enemies 19 and 21 get another panel background and the glitch animation, which useAction
        // plays only for these two ids.
        if(enemy.id == 19 || enemy.id == 21){
            content.setBackgroundResource(R.drawable.background_panel_death);               //для Ли и Блейза панели фона другие
            glitch = AnimationUtils.loadAnimation(getActivity(),R.anim.glitch_fight);
        }

        enemyName.setText(enemy.e_name);
        enemyImg.setImageDrawable(enemy.getImg());

        // Meeting enemy 21 records enemy 19 as encountered instead of itself.
        if(enId!=21){
            if(!enemy.isEncountered)
                gameHandler.enemyPool.getEnemy(enId).setEncountered();
        }
        else
            gameHandler.enemyPool.getEnemy(19).setEncountered();

        isEnemySuperAttack = false;
        actionPoints.clear();
        player_hp.setProgress(MainActivity.player.hp,false);

        // Example: b_speed 35 gives 3 points, and b_speed below 10 gives 0, which the check below
        // raises to 1.
        maxAP = MainActivity.player.b_speed/10;                             //максимум действий = скорость/10
        for(int i = 0;i < maxAP;i++){
            actionPoints.add(new Action());
            if(!isPlayerAttack)
                actionPoints.get(i).setUsed(true);                              //если некто напал на игрока, он сам первый и не ходит
        }
        if(actionPoints.size()==0){                             // ход не может быть меньше единицы
            maxAP = 1;
            actionPoints.add(new Action());

            if(!isPlayerAttack)
                actionPoints.get(0).setUsed(true);                              //если некто напал на игрока, он сам первый и не ходит
        }



        // The restore count comes from the equipped weapon's level in pocketItems, and without a
        // weapon there are no undo charges. Example: a level 4 weapon gives 2 charges per round.
        if(MainActivity.player.inventory.id_weapon!=Inventory.NO_ITEM){
            maxRestore = MainActivity.player.inventory.pocketItems.get(MainActivity.player.inventory.id_weapon).lvl;
            if(maxRestore<3) maxRestore = 1;                    //если оружие 1-2 ур - пополяем по 1 действию
            else{
                if(maxRestore<5) maxRestore = 2;                //3-4 ур - по 2, а 5+ - по 3
                else maxRestore = 3;
            }
            curRestore = maxRestore;

        }else{
            maxRestore = 0; curRestore = maxRestore;
        }

        actBar.setMax(maxAP);

        // When the enemy starts, every point is already used, so invalidateActProgBars counts 0
        // and schedules the enemy turn 800 ms later.
        if(isPlayerAttack)
            actBar.setProgress(maxAP);                  //если игрок нападает на врага - заполним шкалу полностью
        else
            invalidateActProgBars();                    //если нет - будем заполнять постепенно и переходить к ход врага

        actRestoreBtn.setText(Integer.toString(curRestore));

        // The arc's maximum is the enemy's full HP and its starting value the current HP, so a
        // wounded enemy starts partly empty.
        progressEn.setMax(enemy.hp);
        progressEn.getLayoutParams().width = progressEn.getHeight();
        progressEn.invalidate();
        progressEn.setProgress(enemy.curhp);

        // If the enemy starts, the buttons stay hidden until restoreAP shows them 800 ms before
        // the points return.
        if(isPlayerAttack)
            runAnimationsAct(true);             //если игрок нападающий, кнопки действий будут
        else{
            actAttack.setVisibility(View.GONE);
            actSupAttack.setVisibility(View.GONE);
            actBlock.setVisibility(View.GONE);
            actEat.setVisibility(View.GONE);
        }

        weaponType = MainActivity.player.inventory.getWeaponType();
        infoWeapon.setText(TextHelper.translateWeaponType(weaponType));
        // The weapon badge is hidden when the type has no translated name.
        if(infoWeapon.getText().length()==0)
            infoWeapon.setVisibility(View.GONE);

        // The "ff_tttr" preference defaults to true, so the help overlay opens by itself only on
        // the first fight and the flag is then stored as false.
        if(MainActivity.sp.getBoolean("ff_tttr",true)){
            MainActivity.sp.edit().putBoolean("ff_tttr",false).apply();
            goHelp();
        }

        musicHelper.playMusicFight();

        Log.e("FIGHT","Actions"+actionPoints.size());
    }


    /**
     * Chapters 1 to 7 select their own backdrop; -1 and any other value fall back to the first
     * chapter's.
     */
    public void setChapterBackGround(int chapter){
        int id;
        switch (chapter){
            case -1: id = R.drawable.background1; break;            // -1 вместо главы - фон первой главы
            case 1: id = R.drawable.background1; break;
            case 2: id = R.drawable.background2; break;
            case 3: id = R.drawable.background3; break;
            case 4: id = R.drawable.background4; break;
            case 5: id = R.drawable.background5; break;
            case 6: id = R.drawable.background6; break;
            case 7: id = R.drawable.background7; break;
            default: id = R.drawable.background1;
        }
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP)
            back.setBackground(getActivity().getDrawable(id));
        else
            back.setBackground(getResources().getDrawable(id));
    }

    /**
     * Ends the fight: flags it ended, stops the fight music and cancels pending turn timers, then
     * applies the outcome for code and removes the fragment after a delay through removeFragm and
     * player.fightDone.
     */
    public void stopFight(final int code){
        isFightEND = true;
        musicHelper.stopMusicFight();
        handlerCD.removeCallbacksAndMessages(null);

        final MainActivity a = (MainActivity) sharedCtx;
        a.initiateLoading(9,-1);

        String message;
        switch (code){
            // Escaping costs 30 units of game time, damages items by the number of enemy hits
            // taken and writes a journal entry; in chapter 5 it also calls aHandler.ochkanul.
            case END_FIGHT_LEAVE:

                gameHandler.spentTime(30,false);

                message = getString(R.string.fight_leavedoneMSG);

                if(player.inventory.damageItems(countOfAttacks))
                    message+="\n"+getString(R.string.fight_itamdestroy);

                if(gameHandler.chapterHandler.curChap==5)
                    gameHandler.aHandler.ochkanul();

                player.journalManager.newItem(TextHelper.createFightEndMessage(enemy,
                        code,isPlayerAttack),JournalItem.TYPE_MESSAGE,
                        enemy.e_drawable_name);
                final String finalMessage = message;
                Handler handler = new Handler();
                // The message and removal wait 510 ms; a NullPointerException inside this callback
                // is swallowed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialogHelper.showFastMessage(finalMessage, DialogHelper.MESSAGE_TYPE_FIGHT);

                            removeFragm(a);

                            player.fightDone();
                        }catch (NullPointerException e){}
                    }
                },510);
                break;
            case END_FIGHT_WIN:

                // A win spends 30 time units with true as second argument, grants loot and
                // experience, damages items and writes a journal entry; enemy 12 also calls
                // aHandler.increaseBizoned.
                gameHandler.spentTime(30,true);

                if(enemy.id==12)
                    gameHandler.aHandler.increaseBizoned();

                message = getString(R.string.fight_win);

                ArrayList<Integer> loot = enemy.getLoot();

                // Loot is only tried when at least one inventory place is free; each item is added
                // on its own, and only the ones addItem accepts are named in the message.
                if(loot.size()>0)
                    if(player.inventory.getAvailablePlace(true)>0){

                        message+="\n\n"+getString(R.string.fight_loot);

                        for(Integer item : loot){                                     //перечисляем дроп и пытаемся добавить в инвентарь
                            if(player.inventory.addItem(item))
                                message+="\n\t"+player.inventory.getItemName(item);
                        }
                    }

                if(player.inventory.damageItems(countOfAttacks))
                    message+="\n"+getString(R.string.fight_itamdestroy);                //делаем повреждения предметам
                // Experience is chapter + 3 + a random bonus below luck / 20, with that bound at
                // least 1. Example: luck 50 gives expr 2, so in chapter 3 the player gets 6 or 7;
                // luck under 40 gives expr 1 and no bonus.
                int expr = player.luck/20;
                if(expr<1) expr = 1;
                int exp = gameHandler.chapterHandler.curChap+3+r.nextInt(expr);

                message += "\n"+getString(R.string.fight_expgained)+" "+exp;

                player.expirience += exp;

                player.journalManager.newItem(TextHelper.createFightEndMessage(enemy,code,isPlayerAttack),
                        JournalItem.TYPE_MESSAGE,enemy.e_drawable_name);

                // Outside chapter 1 and against any enemy but 21 the win message is shown after
                // 910 ms; otherwise the fragment is removed without it. This check runs before
                // setChapter below changes the chapter.
                if(gameHandler.chapterHandler.curChap!=1&&enemy.id!=21){

                    Handler handler2 = new Handler();
                    final String finalMessage1 = message;
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeFragm(a);

                            soundHelper.playSound(SoundHelper.WIN, 0.5f);

                            // Against enemy 19 the message is skipped once pHandler.percs reaches
                            // 97; this callback runs after increasePercs below has already run.
                            if(enemy.id==19) {                          //победа над Ли

                                if(gameHandler.chapterHandler.pHandler.percs < 97) {      //если проценты не столь высоки, выведем сообщение о победе.

                                    dialogHelper.showFastMessage(finalMessage1, DialogHelper.MESSAGE_TYPE_FIGHT);
                                    player.fightDone();
                                }
                                else                //а если высоки, не выведем
                                    player.fightDone();
                            }
                            else{
                                dialogHelper.showFastMessage(finalMessage1, DialogHelper.MESSAGE_TYPE_FIGHT);
                                player.fightDone();
                            }
                        }
                    },910);
                }
                else{
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeFragm(a);

                            soundHelper.playSound(SoundHelper.WIN, 0.5f);

                            player.fightDone();
                        }
                    },910);
                }

                // safeMode stays on for two seconds after a win.
                safeMode = true;
                Handler handler3 = new Handler();
                handler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            safeMode = false;
                        } catch (Exception e1) {}
                    }
                },2000);

                // The win moves chapter 1 to chapter 2, beating enemy 21 drops the trap and moves
                // to chapter 7, and beating enemy 19 raises pHandler's percs only when
                // getAboutLast7 is true.
                if(gameHandler.chapterHandler.curChap==1)
                    gameHandler.chapterHandler.setChapter(2);
                else{
                    if(enemy.id==21){
                        gameHandler.trapManager.dropTrap();
                        gameHandler.chapterHandler.setChapter(7);
                    }
                    else{
                        if(enemy.id==19 && gameHandler.chapterHandler.pHandler.getAboutLast7()){
                            gameHandler.chapterHandler.pHandler.increasePercs();
                        }
                    }
                }

                break;
            // A loss shows no message, spends no time and damages no items; it only removes the
            // fragment after 510 ms and calls fightDone.
            case END_FIGHT_LOSE:

                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFragm(a);
                        player.fightDone();
                    }
                },510);
                break;


        }

    }

    /**
     * Hides the fight container first, then removes a.fightFrag with commitAllowingStateLoss so
     * the removal can run even after the activity has saved its state.
     */
    private void removeFragm(MainActivity a){                                                                                           //функция для удаления фрагмента боя (REMOVE FRAGMENT)
        a.fragViewFight.setVisibility(View.GONE);

        FragmentTransaction ft1;

        try {
            ft1 = a.getSupportFragmentManager().beginTransaction().remove(a.fightFrag);
            ft1.commitAllowingStateLoss();
        } catch (IllegalStateException e) {

            a = (MainActivity) sharedCtx;
            ft1 = a.getSupportFragmentManager().beginTransaction();
            ft1.commitAllowingStateLoss();
        }
    }

    /**
     * Returns the lowest index whose isUsed is false, or -1 when every point is spent.
     */
    private int getCurAction(){
        for(int i = 0; i < actionPoints.size();i++){
            if(!actionPoints.get(i).isUsed)
                return i;                   //вернем текущее не расходованное(!isUsed) очко действия
        }
        return -1;
    }

    /**
     * Super attack needs more than one unused point and food that needs AP at least two; both read
     * this count.
     */
    private int getActionNotUsedCount(){
        int res = 0;
        for(int i = 0; i < actionPoints.size();i++){
            if(!actionPoints.get(i).isUsed)
                res++;                   //считаем не расходованные(!isUsed) очки действия
        }
        return res;                                     //вернем 0, если не нашлось ни одного хода
    }

    /**
     * Applies one action's effects in order: HP change, poison cure, block, then damage to the
     * enemy, and only then marks it used. With isContr false it recounts the bar, which may start
     * the enemy turn; counterattacks and food pass true so they never do.
     */
    private void useAction(Action a, boolean isContr){
        player.addHp(a.hpToPlayer);

        if(a.hpToPlayer!=0) {
            player_hp.setProgress(player.hp,false);
            runSignal(player_hp,true);
            if(a.hpToPlayer>0)
                runPlayerText("+"+a.hpToPlayer,true);
            else
                runPlayerText(Integer.toString(a.hpToPlayer),false);
        }

        if(a.isAntiPoizon)
            player.isPoisoned = false;

        if(a.isBlock){
            blockCount++;
            setBlockLvl();
            actBlock.setText(Integer.toString(blockCount));                 //увеличим блок!
        }

        if(a.damageToEnemy!=0){
            if(a.isCritical) {
                runEffect(true);

                toast1.setDuration(Toast.LENGTH_SHORT);
                toast1.setText(R.string.fight_crit);
                toast1.show();
            }

            // enemy.damage returns a reaction code, and only the three codes handled below change
            // anything here.
            int enemyReaction = enemy.damage(a.damageToEnemy);
            switch (enemyReaction){
                case Enemy.CODE_DBLOCKED:
                    // Zeroing the damage keeps restoreAction from giving the enemy HP it never
                    // lost.
                    a.damageToEnemy = 0;
                    enemyImg.startAnimation(blocked);
                    if(enemy.id==19 || enemy.id==21) {
                        content.startAnimation(glitch);
                        soundHelper.playSound(SoundHelper.GLITCH_SM,0);
                    }
                    runEmemyText(getString(R.string.fight_missed));
                    soundHelper.playSound(SoundHelper.MISS,0);
                    break;

                case Enemy.CODE_DATTACKED:
                    setEnemyProgress();
                    soundHelper.playSound(SoundHelper.HIT,0);
                    break;

                // stopFight sets isFightEND, so the bar recount below is skipped after a killing
                // blow.
                case Enemy.CODE_DDEFEATED:
                    soundHelper.playSound(SoundHelper.HIT,0);
                    enemyImg.startAnimation(defeated);
                    stopFight(END_FIGHT_WIN);
                    break;
            }
        }

        a.setUsed(true);                                                //используем ход

        if(!isContr && !isFightEND)                                     //если это не контр-атака и бой не окончен
            invalidateActProgBars();
    }

    /**
     * Maps blockCount to blockLevel: 1 gives 0.2, 2 gives 0.3, 3 gives 0.38, 4 gives 0.46, 5..11
     * add 0.06 each (for example 7 gives 0.64), and 12 or more give 0.96. A negative count matches
     * no branch and keeps the previous level.
     */
    private void setBlockLvl(){
        Log.e("BLOCKSET","lvl"+blockLevel+"cnt"+blockCount);
        if(blockCount==1)                       //чем больше раз блокируем - тем меньше чистого урона
            blockLevel = 0.2f;                  //при 1 блоке - уменьшим урон на 20%
        else if(blockCount==2)
            blockLevel = 0.3f;
        else if(blockCount==3)
            blockLevel = 0.38f;
        else if(blockCount==4)
            blockLevel = 0.46f;
        else if(blockCount>4&&blockCount<12)
            blockLevel = 0.46f+(blockCount-4)*0.06f;
        else if(blockCount>=12)
            blockLevel = 0.96f;
        else if(blockCount==0)
            blockLevel = 0.0f;
    }

    /**
     * Starts a new player round: resets undo charges, animates the bar up to maxAP - minusAP over
     * time ms, and after time ms restores those points. Does nothing when the player is dead.
     */
    private void restoreAP(final int time){
        if(!player.isDead) {
            curRestore = maxRestore;
            actRestoreBtn.setText(Integer.toString(curRestore));

            int count = maxAP - minusAP;
            // Example: maxAP 3 with minusAP 2 fills one point; a count of 0 is raised to 1 for the
            // bar.
            if (count == 0) count = 1;

            actBar.setMaxValue(count, time);               //анимируем заполнение шкалы за время time

            handlerCD.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runEffect(true);
                    runSignal(actBar, true);
                    int i = 0;
                    // The do-while restores at least the first point; points past maxAP - minusAP
                    // stay used for this round, which is how a stun costs points.
                    do {
                        actionPoints.get(i).restore();
                        i++;
                    } while (i < maxAP - minusAP);

                    // A poisoned player loses 1 to 4 HP at each round start.
                    if (player.isPoisoned) {
                        player.addHp(-(r.nextInt(4) + 1));
                        player_hp.setProgress(player.hp,true);
                    }

                    isFirstTimeAttack = true;                                       //первая атака за ход

                    // Example: a sword with b_endurance 60 starts the round with 3 blocks, which
                    // setBlockLvl turns into 0.38.
                    if (weaponType != Inventory.SWORD)
                        blockCount = 0;
                    else
                        blockCount = (player.b_endurance / 25 + 1);

                    actBlock.setText(Integer.toString(blockCount));     //для оружия типа 1 счетчик блоков зависит от выносливости
                    setBlockLvl();                                             //иначе блоков 0
                }
            }, time);

            // The buttons reappear 800 ms before the points come back; with time 1600 that is at
            // 800 ms.
            handlerCD.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runAnimationsAct(true);
                    if(!isFightEND)
                        soundHelper.playSound(SoundHelper.MESSAGE_FAST,0);
                }
            }, time - 800);
        }
    }

    /**
     * Undoes one spent action: removes its block, reverses its HP change, gives back its damage
     * unless it came from a super attack, then restores the point and recounts the bar. Returns
     * false and flashes the restore button when the point was not used.
     */
    private boolean restoreAction(Action a){

        boolean result = true;

        if(a.isUsed) {                              //если очко действия использовано, восстановим его
            if(a.isBlock){
                blockCount--;                       //уменьшим счетчик блоков
                setBlockLvl();
                actBlock.setText(Integer.toString(blockCount));
            }

            player.addHp(-a.hpToPlayer,true);            //компенсация за хилл действия

            if (a.damageToEnemy != 0 && !a.wasSupAttack) {       //если нанесли урон на ход и это не суперудар
                enemy.curhp += a.damageToEnemy;
                setEnemyProgress();
            }
            a.restore();
            invalidateActProgBars();                // обновим шкалу действий
        }
        else {                                      //если он не использован
            runSignal(actRestoreBtn,false);
            result = false;
        }

        return result;
    }

    /**
     * The leave popup only opens while getCurAction is not -1. complete decides the escape; on
     * failure a red flash plays and the bar is recounted, which starts the enemy turn if no point
     * is left.
     */
    private void tryToleave(){
        if(actionPoints.get(getCurAction()).complete(Action.ACTION_CODE_LEAVE,enemy.id))               //если сбежали (вероятность)
            stopFight(END_FIGHT_LEAVE);
        else{                                                                       //если нет
            runEffect(false);
            invalidateActProgBars();
        }
    }

    /**
     * Returns false when the inventory has no food for fights; otherwise adds one icon per item,
     * each stamped with its HP gain, and opens the popup under the eat button.
     */
    private boolean showPopup(){
        foods = player.inventory.getFoodForFight();
        if(foods.size()==0) return false;

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#eceff1"));                //приятный белый цвет
        paint.setTextSize(24);                                      //нарисуем количество здоровья, получаемое с каждого предмета
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(7, 0, 0, Color.parseColor("#444444"));

        Set<Integer> foodIndexes = foods.keySet();                       //айди предметов

        ImageView iv;

        // Each icon gets the item id as its view id, which popup_food_listener reads back to know
        // what was eaten.
        for(int i : foodIndexes){                             // добавляем иконки еды во всплывающее окно
            if(foods.get(i)==null) continue;               //если предмета нет, скипаем

            iv = new ImageView(getContext());
            // A decoded resource bitmap is immutable, so the icon is copied to a mutable one
            // before "+hp" is drawn 5 px from its left and bottom edges.
            Bitmap icon= BitmapFactory.decodeResource(getContext().getResources(), foods.get(i).getIdentifierImg());
            icon = convertToMutable(icon);
            Canvas c = new Canvas(icon);
            c.drawText( "+"+foods.get(i).b_hp, 5, icon.getHeight() - 5, paint);


            iv.setImageBitmap(icon);
            iv.setId(i);                       // id предмета
            iv.setOnClickListener(popup_food_listener);
            iv.setBackgroundResource(R.drawable.background_panel);

            food_view.addView(iv);
        }

        foodWindow.showAsDropDown(actEat);
        soundHelper.playSound(SoundHelper.MESSAGE_FAST,0);
        return true;
    }

    /**
     * Shows the change between the bar's current value and enemy.curhp, then animates the arc to
     * curhp over 400 ms. Example: bar at 40 and curhp 28 gives "-12" and a bad signal; equal
     * values give empty text and no signal.
     */
    private void setEnemyProgress(){

        // Cancelling first means getProgress below reads where the last animation stopped, not
        // where it was heading.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        String s = "";
        if (enemy.curhp < progressEn.getProgress()) {
            s = "-" + Integer.toString(progressEn.getProgress() - enemy.curhp);
            runSignal(enemyImg,false);
        }
        else{
            if (enemy.curhp > progressEn.getProgress()){
                s = "+" + Integer.toString(enemy.curhp - progressEn.getProgress());
                runSignal(enemyImg,true);

            }
        }

        if(!noWrite)
            runEmemyText(s);

        progressAnimator = ObjectAnimator.ofInt(progressEn, "progress", progressEn.getProgress(), enemy.curhp);
        progressAnimator.setDuration(400);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    /**
     * Runs one enemy turn from the code enemy.startTurn returns. With CODE_NOTHINGTODO the attack
     * happens at once; any other code schedules the attack 1000 ms later, and the repeat codes
     * also schedule a second turn after 1800 ms. Returns true for the repeat codes so the caller
     * waits longer before the player's round.
     */
    private boolean goEnemyTurn(boolean isSecondTurn){

        int turnRes = enemy.startTurn(isSecondTurn);                                                 //ход врага в бою
        boolean willNextTurn = false;
        if(turnRes == Enemy.CODE_NOTHINGTODO)
            attackPlayer();
        else {
            switch (turnRes) {                                                                            //в зависимости от этого...
                // No break: a repeat with healing also falls into the heal case to update the
                // enemy bar.
                case Enemy.CODE_REPEATTURNANDHEAL:
                    willNextTurn = true;
                case Enemy.CODE_HEAL:
                    Log.e("eHP",""+enemy.curhp);
                    setEnemyProgress();
                    break;
                case Enemy.CODE_REPEATTURN:
                    willNextTurn = true;
                    break;
            }

            handlerCD.postDelayed(new Runnable() {
                @Override
                public void run() {
                    attackPlayer();
                }
            }, 1000);

            if(willNextTurn)
                handlerCD.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goEnemyTurn(true);
                    }
                }, 1800);
        }

        return turnRes == Enemy.CODE_REPEATTURN || turnRes == Enemy.CODE_REPEATTURNANDHEAL;                                                         //вернем тру, если у врага будет еще один ход
    }

    /**
     * Computes and applies one enemy hit: poison tick on the enemy, super attack decision, damage
     * reduction, poison and stun on the player, then an optional counterattack.
     */
    private void attackPlayer(){

        if(player.isDead||isFightEND) return;

        // If the poison tick returns any code other than CODE_DATTACKED, the fight counts as a
        // win.
        if(enemy.isPoizoned){
            if(enemy.poizonDamage()!=Enemy.CODE_DATTACKED) {
                runEmemyText(getString(R.string.fight_poizon) + "-5%");
                stopFight(END_FIGHT_WIN);
                return;
            }
            else{
                runEmemyText(getString(R.string.fight_poizon) + "-5%");
                toast1.setText(getString(R.string.fight_enemypoizoned));
                toast1.setDuration(Toast.LENGTH_SHORT);
                toast1.show();
                setEnemyProgress();
            }
        }

        int dmg;
        if(!isEnemySuperAttack){                                            //если не собирается производить суперудар
            // nextInt(14) > 9 holds for 10..13, 4 chances in 14. A super attack is never prepared
            // before the player's first hit, when the enemy is at or below 10% HP, or by enemy 17;
            // announcing it takes the whole attack.
            if(r.nextInt(14)>9 && !isFirstAttack && enemy.curhp > enemy.hp/10 && enemy.id!=17) {
                isEnemySuperAttack = true;
                runEmemyText(getString(R.string.fight_enemyPrepareSuper));
                return;
            }
            else {
                isEnemySuperAttack = false;
                dmg = enemy.dmg;
            }
        }
        else{
            isEnemySuperAttack = false;
            dmg = enemy.bigdmg;
        }

        soundHelper.playSound(SoundHelper.DAMAGE,0);
        Log.e("dmg clear ",""+dmg);
        // Example: dmg 20 in chapter 2 becomes 22, then 22 - 5 = 17; def 45 removes round(4.25) =
        // 4, leaving 13; blockLevel 0.3 blocks round(3.9) = 4, so the player takes 9.
        dmg += gameHandler.chapterHandler.curChap;


        if (gameHandler.chapterHandler.curChap == 1)
            dmg -= (dmg / 4);
        else if (gameHandler.chapterHandler.curChap == 2)
            dmg -= (dmg / 4);
        countOfAttacks++;

        dmg -= Math.round(dmg * (player.def / 180f));       //чем больше защита игрока, тем меньше будет наносимый урон
        int bldmg;
        if(blockLevel!=0){
            bldmg = Math.round(dmg*blockLevel);               //на сколько заблочили урона
            // A block always stops at least 1 point of damage.
            if(bldmg<1) bldmg = 1;
            dmg-=bldmg;

            toast_achieve.setDuration(Toast.LENGTH_SHORT);
            toast_achieve.setText(getString(R.string.fight_blocked)+" "+bldmg);
            toast_achieve.show();
        }

        // The roll is 5..94, and the player is poisoned when it is below b_luck; for example
        // b_luck 50 gives 45 chances in 90.
        if(enemy.poizony && r.nextInt(90)+5<player.b_luck){
            player.setPoisoned(true,r.nextInt(6)+10);
        }

        // Half of a stunning enemy's hits take 1 or 2 points from the next round; if that would
        // leave less than one point, minusAP is reset to 0, and the text shows only when maxAP is
        // above 1.
        if(enemy.stany && r.nextBoolean()){
            int curMin = (r.nextInt(2)+1);

            minusAP += curMin;
            if(maxAP - minusAP<1)
                minusAP = 0;
            else
            if(maxAP>1) {
                runAPText("-"+curMin+" "+getString(R.string.fight_apminus));
                runSignal(actBar, false);
            }
        }

        // Whatever the reductions, every hit deals at least 1.
        if(dmg<1) dmg = 1;

        player.addHp(-dmg);
        player_hp.setProgress(player.hp,false);                             //анимация заполнения шкалы = false

        dmgToPl.setTextColor(Color.parseColor("#ff5555"));

        if(!player.isPoisoned)
            runPlayerText("-"+Integer.toString(dmg),false);
        else
            runPlayerText("-"+Integer.toString(dmg)+" "+getString(R.string.fight_poizon),false);

        // stopFight runs on death, but the attack animation and signals below still play.
        if (player.isDead){
            stopFight(END_FIGHT_LOSE);
        }
        enemyImg.startAnimation(attack);

        // Only weapon type 3 counterattacks, only while the player lives, and only after a hit
        // above 2. Example: b_luck 40 adds 10, so the roll must be 26..59, which is 34 of 60. The
        // counterattack runs with isContr true, so it does not touch the action bar or start an
        // enemy turn.
        if(weaponType==Inventory.LANCE && !player.isDead){
            if(dmg>2){
                if(r.nextInt(60)+player.b_luck/4 > 35 ){                      //контратака
                    handlerCD.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Action a = new Action();
                            a.complete(Action.ACTION_CODE_HIT,31415);
                            useAction(a,true);
                            runAPText(getString(R.string.fight_contrattack));
                        }
                    },300);                                         //через 0.3 секунды
                }
            }
        }

        runSignal(player_hp,false);
        runEffect(false);

    } //расчет нанесенного урона

    /**
     * Clears running animations on the buttons first so a show and a hide never overlap. Showing
     * sets the buttons visible before animating; hiding only animates, and actionDisappearListener
     * sets them GONE when it ends.
     */
    private void runAnimationsAct(boolean show){

        actAttack.clearAnimation();
        actSupAttack.clearAnimation();
        actBlock.clearAnimation();
        actEat.clearAnimation();
        actions.clearAnimation();
        if(show){
            actAttack.setVisibility(View.VISIBLE);
            actSupAttack.setVisibility(View.VISIBLE);
            actBlock.setVisibility(View.VISIBLE);
            actEat.setVisibility(View.VISIBLE);
            actions.setVisibility(View.VISIBLE);

            actAttack.startAnimation(action_appear);
            actSupAttack.startAnimation(action_appear);
            actBlock.startAnimation(action_appear);
            actEat.startAnimation(action_appear);

            actions.startAnimation(action_appear_tr);
        }
        else{
            actAttack.startAnimation(action_disappear);
            actSupAttack.startAnimation(action_disappear);
            actBlock.startAnimation(action_disappear);
            actEat.startAnimation(action_disappear);
        }

    }

    /**
     * Sets the bar to the number of unused points; at 0 it hides the buttons and, 800 ms later,
     * runs the enemy turn and starts the player's next round.
     */
    private void invalidateActProgBars(){
        int count = 0;
        for(int i = 0; i < actionPoints.size(); i++){
            if(!actionPoints.get(i).isUsed)                             //пройди по всем, сосчитай всех живых
                count++;
        }

        actBar.setProgress(count);                                      //установи прогресс количества действий

        if(count<=0){                                                   //если все действия использованы, ход врага

            runAnimationsAct(false);

            handlerCD.postDelayed(new Runnable() {                      //через 0.8 секунд:
                @Override
                public void run() {
                    // A repeated enemy turn runs 1800 ms after the first and may attack 1000 ms
                    // after that, so the restore waits 3200 ms instead of 1600. Each bar reset
                    // comes 800 ms after its restore, and minusAP is cleared only then, after
                    // restoreAP has used it.
                    if(goEnemyTurn(false)) {
                        restoreAP(3200);                                        //восстанавливаем очки действий
                        handlerCD.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                actBar.setProgress(maxAP-minusAP);      //вернем на максимум значение
                                minusAP = 0;
                            }
                        },4000);
                    }
                    else {
                        restoreAP(1600);                                        //восстанавливаем очки действий
                        handlerCD.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                actBar.setProgress(maxAP-minusAP);      //вернем на максимум значение
                                minusAP = 0;
                            }
                        },2400);
                    }
                }
            },800);
        }
    }

    /*
    ВСПОМОГАТЕЛЬНЫЕ ФУНКЦИИ = ВСПОМОГАТЕЛЬНЫЕ ФУНКЦИИ = ВСПОМОГАТЕЛЬНЫЕ ФУНКЦИИ
    */
    private void runEffect(boolean good){
        // Full-panel flash: red with the bad size animation for bad events, the light drawable
        // with the good one otherwise; effectListener hides effectImg when the alpha animation
        // ends.
        effectImg.clearAnimation();
        content.clearAnimation();
        effectImg.setVisibility(View.VISIBLE);

        if(!good) {
            effectImg.setBackgroundColor(Color.parseColor("#dd4444"));
            effectImg.startAnimation(effect_bad_a);
            content.startAnimation(effect_bad_s);
        }
        else {
            effectImg.setBackgroundResource(R.drawable.effect_light_good);
            effectImg.startAnimation(effect_good_a);
            content.startAnimation(effect_good_s);
        }
    }

    private void runEmemyText(String text){
        // Texts longer than 4 characters use 18 sp, shorter ones like "-12" use 32 sp; both
        // floating texts are cleared so only the newest shows.
        if(text.length()>4) dmgToEn.setTextSize(18);
        else dmgToEn.setTextSize(32);
        dmgToEn.clearAnimation();dmgToPl.clearAnimation();
        dmgToEn.setText(text); dmgToEn.startAnimation(dmg_eff);
    }

    private void runPlayerText(String text, boolean good){
        // Same sizing as runEmemyText, red for losses and green for gains.
        if(text.length()>4) dmgToPl.setTextSize(18);
        else dmgToPl.setTextSize(32);

        if(!good)dmgToPl.setTextColor(Color.parseColor("#dd4444"));
        else dmgToPl.setTextColor(Color.parseColor("#44dd44"));

        dmgToEn.clearAnimation();dmgToPl.clearAnimation();
        dmgToPl.setText(text); dmgToPl.startAnimation(dmg_eff);
    }

    private void runAPText(String text){
        // Same sizing idea with a limit of 5 characters, on its own animation so it can overlap
        // the HP texts.
        if(text.length()>5) dmgToAP.setTextSize(18);
        else dmgToAP.setTextSize(32);
        dmgToAP.setText(text); dmgToAP.startAnimation(dmg_eff_ap);
    }

    private void runSignal(View v, boolean good){
        // Pulses one view with the good or bad size animation after stopping any running panel
        // animation.
        content.clearAnimation();
        if(good) v.startAnimation(effect_good_s);
        else v.startAnimation(effect_bad_s);
    }


    /**
     * Shows the help overlay; its touch listener consumes only the first touch, which starts the
     * hide animation, and then lets touches through.
     */
    private void goHelp(){
        isHelp = true;
        help.setVisibility(View.VISIBLE);
        help.startAnimation(h_app);
        help.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(isHelp){
                    isHelp = false;
                    help.startAnimation(h_disapp);
                    return true;
                }
                return false;
            }
        });
    }
    /*



        ---------------------- СЛУШАТЕЛИ СОБЫТИЙ ----------------------
     */

    LinearLayout food_view;

    /**
     * Spends one undo charge on the highest-index used point. With no charge left or no used
     * point, it plays the refusal sound and flashes the button.
     */
    View.OnClickListener restoreOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(curRestore>0) {
                for (int i = actionPoints.size() - 1; i >= 0; i--) {
                    if (actionPoints.get(i).isUsed) {
                        soundHelper.playSound(SoundHelper.BUTTON,0);
                        restoreAction(actionPoints.get(i));
                        curRestore--;
                        actRestoreBtn.setText(Integer.toString(curRestore));
                        actRestoreBtn.startAnimation(restore_action);
                        soundHelper.playSound(SoundHelper.ACREPEAT,0.7f);
                        return;
                    }
                }
            }

            soundHelper.playSound(SoundHelper.BUTTON_NO,0);
            runSignal(actRestoreBtn,false);
        }
    };

    /**
     * Enemy 21 and camp fights refuse escape with a toast; otherwise the confirmation popup opens
     * only while an unused point is left.
     */
    View.OnClickListener onTryLeaveClick = new View.OnClickListener() {      //попытка покинуть бой
        @Override
        public void onClick(View view) {

            if(enemy.id==21){
                soundHelper.playSound(SoundHelper.BUTTON_NO,0);
                runSignal(actLeaveBtn,false);
                toast1.setDuration(Toast.LENGTH_SHORT);
                toast1.setText(getString(R.string.chap6_noescape));
                toast1.show();
            }
            else if(!player.isInCamp) {                                             //если не в стоянке/лагере

                if (getCurAction() != -1) {                                        //и есть неиспользованные очки действий
                    soundHelper.playSound(SoundHelper.BUTTON, 0);
                    leaveWindow.showAsDropDown(view);
                    runSignal(actLeaveBtn, true);
                } else {
                    soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
                    runSignal(actLeaveBtn, false);
                    runSignal(actBar, false);
                }
            }
            else{
                soundHelper.playSound(SoundHelper.BUTTON_NO,0);
                runSignal(actLeaveBtn,false);
                toast1.setDuration(Toast.LENGTH_SHORT);
                toast1.setText(getString(R.string.fight_leaveInCamp));
                toast1.show();
            }

        }
    };

    /**
     * Eats the tapped item with the first unused point. Items for which needAp is true need at
     * least two unused points and also mark the point getCurAction then returns as used; for other
     * items the point is restored right after, so eating costs nothing. The popup closes in every
     * case, which empties foods.
     */
    View.OnClickListener popup_food_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int index = view.getId();                           //index = id предмета еды
            int cur;

            cur = getCurAction();
            Log.e("cur action",""+cur );

            boolean needAP = player.inventory.needAp(index);

            if(needAP&&getActionNotUsedCount()<2){
                runSignal(actBar,false);
                soundHelper.playSound(SoundHelper.BUTTON_NO,0);
                toast1.setText(getString(R.string.fight_actionpointsNotEnough));
                toast1.setDuration(Toast.LENGTH_SHORT);
                toast1.show();
            }
            else if(actionPoints.get(cur).complete(Action.ACTION_CODE_HEAL,index)) {
                if(needAP)
                    actionPoints.get(getCurAction()).setUsed(true);    //если хватило очков действий, используем одно !сейчас

                useAction(actionPoints.get(cur), true);                 //использовать действие
                if(!needAP)
                    actionPoints.get(cur).restore();                    //восстановить, если очко действия не требуется

                soundHelper.playSound(SoundHelper.BUTTON,0);
            }


            foodWindow.dismiss();
        }
    };

    Animation.AnimationListener effectListener = new Animation.AnimationListener(){                   //прячем ImageView после анимации эффекта
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            effectImg.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Makes sure the four buttons end visible once the appear animation finishes.
     */
    Animation.AnimationListener actionAppearListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            actAttack.setVisibility(View.VISIBLE);
            actSupAttack.setVisibility(View.VISIBLE);
            actBlock.setVisibility(View.VISIBLE);
            actEat.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Sets the buttons GONE when the disappear animation ends, so hidden buttons take no clicks or
     * space.
     */
    Animation.AnimationListener actionDisappearListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            actAttack.setVisibility(View.GONE);
            actSupAttack.setVisibility(View.GONE);
            actBlock.setVisibility(View.GONE);
            actEat.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Ignored once the fight has ended; with no unused point it only signals refusal. Attack,
     * super attack and block spend the first unused point, while eat only opens the popup.
     */
    View.OnClickListener actionClick = new View.OnClickListener() {           //используют 4 кнопки действий в бою
        @Override
        public void onClick(View view) {
            if(!isFightEND) {                                                                            //отключим обработку действий, если бой окончен

                int ind = getCurAction();                                                                   //index = номер текущего ДОСТУПНОГО действия

                if (ind == -1) {                                                                             //если не нашелся, выходим
                    soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
                    runSignal(actBar, false);
                    return;
                }

                switch (view.getId()) {
                    case R.id.fight_button_attack:

                        runSignal(view, true);

                        if (actionPoints.get(ind).complete(Action.ACTION_CODE_HIT, 0)) {                          //выполняем действие и если успешно
                            // The bow multiplier applies only to the first hit of a fight the
                            // player started or one in camp: b_speed under 40 gives 3x, under 60
                            // gives 4x, under 80 gives 5x, else 6x. Any other first hit of a round
                            // with a bow adds 2 x b_speed, for example +60 at speed 30.
                            if( (isPlayerAttack||player.isInCamp) && isFirstAttack ){                                                  //если это первая атака
                                if (weaponType == Inventory.BOW) {                             //если лук - первый выстрел зависит от скорости
                                    if (player.b_speed < 40) {
                                        actionPoints.get(ind).damageToEnemy *= 3;
                                        runAPText(getString(R.string.fight_bowfirst) + "3x");
                                    } else if (player.b_speed < 60) {
                                        actionPoints.get(ind).damageToEnemy *= 4;
                                        runAPText(getString(R.string.fight_bowfirst) + "4x");
                                    } else if (player.b_speed < 80) {
                                        actionPoints.get(ind).damageToEnemy *= 5;
                                        runAPText(getString(R.string.fight_bowfirst) + "5x");
                                    } else {
                                        actionPoints.get(ind).damageToEnemy *= 6;
                                        runAPText(getString(R.string.fight_bowfirst) + "6x");
                                    }

                                }
                            }
                            else{
                                if(isFirstTimeAttack){                           //если первый выстрел, но не первая атака в бою
                                    if (weaponType == Inventory.BOW)
                                        actionPoints.get(ind).damageToEnemy += 2*player.b_speed;
                                }
                            }

                            // Both flags change only after a successful complete, so a failed hit
                            // keeps the first-shot bonus for the next try.
                            isFirstAttack = false;
                            useAction(actionPoints.get(ind),false);
                            isFirstTimeAttack = false;
                        }

                        break;
                    case R.id.fight_button_supattack:

                        // Needs at least two unused points. Example: with 3 unused, all 3 are
                        // marked used, the last of them is reopened and completed as a super hit
                        // with count 3, then spent through useAction.
                        if (getActionNotUsedCount() > 1) {
                            int i, lastInd = ind, count = 0;
                            while ((i = getCurAction())!=-1) {                   //используем все оставшиеся очки действий
                                lastInd = i;
                                count++;
                                actionPoints.get(getCurAction()).setUsed(true);
                            }

                            actionPoints.get(lastInd).setUsed(false);

                            actionPoints.get(lastInd).complete(Action.ACTION_CODE_SUPERHIT, count);

                            toast1.setDuration(Toast.LENGTH_SHORT);
                            toast1.setText(getString(R.string.fight_supa));
                            toast1.show();

                            useAction(actionPoints.get(lastInd), false);

                            soundHelper.playSound(SoundHelper.BUTTON, 0);
                        } else{
                            runSignal(view, false);
                            soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
                        }
                        break;

                    case R.id.fight_button_block:

                        // The point is spent only when complete succeeds, but the click feedback
                        // plays either way.
                        if (actionPoints.get(ind).complete(Action.ACTION_CODE_BLOCK)
                                ) {                                                                           //если удалось прокнуть блок

                            useAction(actionPoints.get(ind), false);

                        }

                        runSignal(view, true);
                        soundHelper.playSound(SoundHelper.BUTTON, 0);
                        break;

                    case R.id.fight_button_eat:
                        // No point is spent here; popup_food_listener does that when an item is
                        // picked.
                        if (showPopup()) {

                            runSignal(view, true);
                            soundHelper.playSound(SoundHelper.BUTTON, 0);
                        } else {
                            runSignal(view, false);
                            soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Copies the bitmap into a new ARGB_4444 one that a Canvas can draw on, then recycles the
     * input, so the caller must use only the returned bitmap.
     */
    public Bitmap convertToMutable(Bitmap imgIn) {
        Bitmap bitmapResult = Bitmap.createBitmap(imgIn.getWidth(), imgIn.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmapResult);
        c.drawBitmap(imgIn, new Matrix(), null);
        imgIn.recycle();
        return bitmapResult;
    }

}
