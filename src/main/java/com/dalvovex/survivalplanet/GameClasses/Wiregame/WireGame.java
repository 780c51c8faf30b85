/*
 * Runs a timed wire-connection puzzle in a dialog that the user cannot cancel. The "progress"
 * argument, 1 to 5, picks a parameter row, which sets the time, the attempts, the image, and the
 * correct bottom socket for the left and right top wires. The player first selects a top wire,
 * which turns on the four bottom buttons, and then taps a socket. clickDownButton checks that
 * socket against the selected wire's target: a match locks the wire, and a miss uses up an
 * attempt. Every ending goes through endWireGame, which reports to
 * MainActivity.gameHandler.wireGameManager, with true only for a win. The onlyClose flag stops
 * onPause from reporting a second result after the game has already ended.
 */
package com.dalvovex.survivalplanet.GameClasses.Wiregame;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.concurrent.TimeUnit;

public class WireGame extends DialogFragment implements View.OnClickListener{

    /*
    *   Final params
    */
    final int WIREGAME_RESULT_GOOD = 1;
    final int WIREGAME_RESULT_BAD = 2;
    /**
     * CLOSE is used only from onPause while the game is still running. ERROR is used when the
     * progress id matches no parameter row. sendResult reports both as a failure.
     */
    final int WIREGAME_RESULT_CLOSE = 0;
    final int WIREGAME_RESULT_ERROR = -1;

    /** Parametres for wiregame
     * [Time] [Attempts] [Left pos combination] [Right pos combination] [Res of image]
     */
    int[] parametres_g1 = {20, 2, 2, 3, R.drawable.wire_1};
    /**
     * The two combination values are socket numbers 1 to 4, the same numbers onClick passes to
     * clickDownButton. For example, row two needs the left wire in socket 3 and the right wire in
     * socket 4, within 20 seconds and with 2 attempts.
     */
    int[] parametres_g2 = {20, 2, 3, 4, R.drawable.wire_2};
    int[] parametres_g3 = {18, 2, 1, 2, R.drawable.wire_3};
    int[] parametres_g4 = {16, 2, 1, 4, R.drawable.wire_4};
    int[] parametres_g5 = {16, 2, 2, 3, R.drawable.wire_5};

    /* Button objects */
    Button top_left, top_right;
    Button down_1, down_2, down_3, down_4;
    /*ImageView*/
    ImageView wire_game, i_down1, i_down2,i_down3, i_down4, i_top_left, i_top_right, wrong_signal;
    /* Text */
    TextView timer;
    TextView count;
    /* Integer timers*/
    int countTimer;
    /**
     * Seconds for the countdown. startTimer converts it to milliseconds, and onTick also counts it
     * down one step per tick.
     */
    int time_for_timer;
    int attempts_for_game;

    /**
     * The _comb fields hold the target socket for each wire. The _game fields hold the socket each
     * wire is actually connected to, where 0 means none. Every row's targets are between 1 and 4,
     * so no game starts solved.
     */
    int left_pos_comb, right_pos_comb;
    int left_pos_game = 0, right_pos_game = 0;

    // Result of the last down button click (see clickDownButton)
    int clickResult = WIREGAME_RESULT_CLOSE;

    /*
    *   boolean stat
    * */
    boolean onlyClose = true;

    /**
     * Marks which top wire is currently selected. A locked wire's flag can stay true after the
     * other wire is picked, so every check pairs an on flag with its lock flag.
     */
    boolean left_button_on = false, rigt_button_on = false;
    /**
     * Set only when a wire reaches its correct socket. After that, the wire's _game position
     * equals its target and stays there.
     */
    boolean left_button_lock  = false, right_button_lock  = false;

    /*
    * My Timer on Exersice Game
    * */
    CountDownTimer timerGame;

    /*
    * My animation
    * */
    Animation wr_signal;
    /**
     * alpha_on is replayed on each newly selected wire and each lit socket. wr_signal flashes the
     * warning image on a miss or a loss.
     */
    Animation alpha_off, alpha_on;

    public WireGame() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_wiregame, null);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialog;
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);

        // Back presses cannot dismiss the dialog. It closes only through the dismiss calls in
        // endWireGame.
        this.setCancelable(false);

        // Initializing elements:
        timer = (TextView) v.findViewById(R.id.timer_text);
        count = (TextView) v.findViewById(R.id.counter_wire);

        top_left = (Button)v.findViewById(R.id.wr_top_left);
        top_right = (Button)v.findViewById(R.id.wr_top_right);

        down_1 = (Button)v.findViewById(R.id.down_button_1);
        down_2 = (Button)v.findViewById(R.id.down_button_2);
        down_3 = (Button)v.findViewById(R.id.down_button_3);
        down_4 = (Button)v.findViewById(R.id.down_button_4);

        wire_game = (ImageView)v.findViewById(R.id.game_wire);
        i_down1 = (ImageView)v.findViewById(R.id.down_light_1);
        i_down2 = (ImageView)v.findViewById(R.id.down_light_2);
        i_down3 = (ImageView)v.findViewById(R.id.down_light_3);
        i_down4 = (ImageView)v.findViewById(R.id.down_light_4);

        i_top_left = (ImageView)v.findViewById(R.id.wire_top_l);
        i_top_right = (ImageView)v.findViewById(R.id.wire_top_r);

        wrong_signal = (ImageView)v.findViewById(R.id.wire_signal);
        wr_signal = AnimationUtils.loadAnimation(getActivity(), R.anim.wiregame_signal);

        alpha_off = AnimationUtils.loadAnimation( getActivity(), R.anim.alpha_off);
        alpha_on = AnimationUtils.loadAnimation( getActivity(), R.anim.alpha_on);

        // Every view is already looked up by this point, which is required because startWireGame
        // writes to wire_game and count. A missing "progress" key gives 0 from getInt, which
        // setParameters rejects, so the game ends with ERROR.
        TextHelper.setFontDialog(v);
        /*
        * Get progress argument (number of wiregame)
        * */
        startWireGame(this.getArguments().getInt("progress"));
        return v;
    }

    private void startWireGame(int id)
    {
        Log.e("Start Wire game id", "" + id);

        // Only the two top buttons get listeners here. The bottom buttons stay inert until a wire
        // is selected. The timer starts only for a valid id, which is why the ERROR path never
        // needs stopTimer.
        if(setParameters(id))
        {
            top_left.setOnClickListener(this);
            top_right.setOnClickListener(this);
            startTimer();
        } else
            endWireGame(WIREGAME_RESULT_ERROR);

    }

    /*
    *   Set Parametres Methods
    * */
    private boolean setParameters(int code)
    {
        boolean result = true;

        // Ids 1 to 5 each copy one row into the working fields, set the image, and draw the
        // starting attempt count. Any other id leaves the fields untouched and returns false.
        switch(code)
        {
            case 1:
                this.time_for_timer = parametres_g1[0];
                this.attempts_for_game = parametres_g1[1];
                this.left_pos_comb = parametres_g1[2];
                this.right_pos_comb = parametres_g1[3];
                wire_game.setImageResource(parametres_g1[4]);
                updateAttempts(0);
                break;

            case 2:
                this.time_for_timer = parametres_g2[0];
                this.attempts_for_game = parametres_g2[1];
                this.left_pos_comb = parametres_g2[2];
                this.right_pos_comb = parametres_g2[3];
                wire_game.setImageResource(parametres_g2[4]);
                updateAttempts(0);
                break;

            case 3:
                this.time_for_timer = parametres_g3[0];
                this.attempts_for_game = parametres_g3[1];
                this.left_pos_comb = parametres_g3[2];
                this.right_pos_comb = parametres_g3[3];
                wire_game.setImageResource(parametres_g3[4]);
                updateAttempts(0);
                break;

            case 4:
                this.time_for_timer = parametres_g4[0];
                this.attempts_for_game = parametres_g4[1];
                this.left_pos_comb = parametres_g4[2];
                this.right_pos_comb = parametres_g4[3];
                wire_game.setImageResource(parametres_g4[4]);
                updateAttempts(0);
                break;

            case 5:
                this.time_for_timer = parametres_g5[0];
                this.attempts_for_game = parametres_g5[1];
                this.left_pos_comb = parametres_g5[2];
                this.right_pos_comb = parametres_g5[3];
                wire_game.setImageResource(parametres_g5[4]);
                updateAttempts(0);
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    /*
     *Timer control methods
     *
     */
    private void startTimer()
    {
        // The countdown runs for the full time and ticks once per second. countTimer starts at 0
        // because each dialog instance is new, and startTimer is called only once per instance.
        timerGame = new CountDownTimer(time_for_timer * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A quiet tick sound plays on every second.
                MainActivity.soundHelper.playSound(SoundHelper.MESSAGE_FAST, 0.1f);
                // The display is derived from the tick count rather than millisUntilFinished. The
                // first tick comes at the start, so with 20 s and 3 ticks, 18 s remain and it
                // shows "00:18".
                timer.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((time_for_timer-countTimer)*1000L),
                        TimeUnit.MILLISECONDS.toSeconds((time_for_timer-countTimer)*1000L) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.
                                toMinutes((time_for_timer-countTimer)*1000L))
                ));
                // Incremented after the text is drawn, so the first tick shows the whole time; for
                // example, 20 seconds shows "00:20".
                countTimer++;
            }

            @Override
            public void onFinish() {
                // Running out of time is a loss, handled the same way as using up the attempts.
                timer.setText("00:00");
                MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
                endWireGame(WIREGAME_RESULT_BAD);
            }
        };

        timerGame.start();
    }
    private void stopTimer()
    {
        // Safe to call when no timer was started or it was already stopped, because the field is
        // nulled after cancel.
        if(timerGame!=null)
        {
            timerGame.cancel();
            timerGame=null;
        }
    }

    /*
    *   Check Combinations Methods
    * */
    private void updateAttempts(int code)
    {
        // Code -1 uses up one attempt and redraws the count, 0 only redraws, and any other code
        // does nothing. With 2 attempts, the first miss shows 1, and the second miss shows 0,
        // flashes the warning and ends the game as BAD.
        switch(code)
        {
            case -1:
                attempts_for_game--;
                if(attempts_for_game>0)
                    count.setText(getResources().getString(R.string.wire_game_attempts) + " " + attempts_for_game);
                else {
                    wrong_signal.clearAnimation();
                    wrong_signal.startAnimation(wr_signal);
                    count.setText(getResources().getString(R.string.wire_game_attempts) + " 0");
                    this.endWireGame(WIREGAME_RESULT_BAD);
                    //then lose
                }

                break;

            case 0:
                count.setText(getResources().getString(R.string.wire_game_attempts) + " " + attempts_for_game);
                break;

            default:
                break;
        }
    }
    private boolean checkUseTopButton()
    {
        boolean result = true;

        // With no wire selected, this sets the prompt text on the shared toast and reports false,
        // so clickDownButton returns 0.
        if(!left_button_on && !rigt_button_on)
        {
            MainActivity.toast.setText(getResources().getString(R.string.wire_game_choosewire));
            result = false;
        }

        return result;
    }
    private boolean checkCombination(int combination)
    {
        boolean result = false;

        // Only the selected, unlocked wire is tested against the tapped socket; a locked wire is
        // skipped even if its on flag is still true.
        if(left_button_on && !left_button_lock && left_pos_comb == combination)
            result = true;

        else if(rigt_button_on && !right_button_lock && right_pos_comb == combination)
            result = true;

        return result;
    }

    private int clickDownButton(int id)
    {
        // 0 - Nothing happen
        // 1 - Left button correct combination
        // 2 - Right button correct combination
        // 3 - Left button wrong combination
        // 4 - Right button wrong combination

        int result = 0;
        // Stops any selection pulse before this tap's effects are drawn.
        clearAnimationAll();
        if(checkUseTopButton())
        {
            if(checkCombination(id))
            {
                // Selecting one unsolved wire clears the other unsolved wire's flag in onClick, so
                // at most one selected wire is unlocked. This branch therefore picks the same wire
                // that checkCombination matched.
                if(left_button_on && !left_button_lock)
                {
                    i_top_left.setImageResource(R.drawable.on_left);
                    // Removing the listener stops a connected wire from being selected again.
                    top_left.setOnClickListener(null);
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 2.2f);
                    left_button_lock = true;
                    left_pos_game = id;
                    // A win needs both wires in place, so this succeeds only if the right wire was
                    // locked earlier. With row one, tapping 3 for the right wire and then 2 for
                    // the left wire ends the game as GOOD here.
                    if(left_pos_game == left_pos_comb && right_pos_game == right_pos_comb)
                        endWireGame(WIREGAME_RESULT_GOOD);
                    result = 1;
                }
                else if(rigt_button_on && !right_button_lock)
                {
                    i_top_right.setImageResource(R.drawable.on_right);
                    top_right.setOnClickListener(null);
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 2.2f);
                    right_button_lock = true;
                    right_pos_game = id;
                    if(left_pos_game == left_pos_comb && right_pos_game == right_pos_comb)
                        endWireGame(WIREGAME_RESULT_GOOD);
                    result = 2;
                }
            }
            else
            {
                if(left_button_on && !left_button_lock)
                {
                    i_top_left.setImageResource(R.drawable.on_left);
                    // A miss leaves this wire unconnected and still selected, so the player can
                    // try another socket with it.
                    left_pos_game = 0;
                    // When this miss uses the last attempt, endWireGame(BAD) runs inside this
                    // call, and the sound and warning flash below still play afterwards.
                    this.updateAttempts(-1);
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
                    wrong_signal.clearAnimation();
                    wrong_signal.startAnimation(wr_signal);
                    result = 3;
                }
                else if(rigt_button_on && !right_button_lock)
                {
                    i_top_right.setImageResource(R.drawable.on_right);
                    right_pos_game = 0;
                    this.updateAttempts(-1);
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
                    wrong_signal.clearAnimation();
                    wrong_signal.startAnimation(wr_signal);
                    result = 4;
                }
            }
        }

        return result;
    }

    private void manageClickLestener(int code)
    {
        switch(code)
        {
            // connect
            case 0:
                // Listeners are attached only when none of the four sockets has one, which happens
                // on the first wire selection. Later selections leave the sockets taken by locked
                // wires without a listener.
                if(!down_1.hasOnClickListeners() && !down_2.hasOnClickListeners()
                    && !down_3.hasOnClickListeners() && !down_4.hasOnClickListeners())
                {
                    down_1.setOnClickListener(this);
                    down_2.setOnClickListener(this);
                    down_3.setOnClickListener(this);
                    down_4.setOnClickListener(this);
                }

                break;
            // disconnect
            case 1:
                // Removes all six listeners, so no tap can change the game during the 500 ms
                // before dismiss.
                top_left.setOnClickListener(null);
                top_right.setOnClickListener(null);
                down_1.setOnClickListener(null);
                down_2.setOnClickListener(null);
                down_3.setOnClickListener(null);
                down_4.setOnClickListener(null);
                break;

            default:
                break;
        }
    }
    private void clearAnimationAll()
    {
        i_top_right.clearAnimation();
        i_top_left.clearAnimation();
        i_down1.clearAnimation();
        i_down2.clearAnimation();
        i_down3.clearAnimation();
        i_down4.clearAnimation();
    }

    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.wr_top_left:
                // A wire that has already reached its target cannot be selected again.
                if(left_pos_comb != left_pos_game)
                {
                    manageClickLestener(0);
                    clearAnimationAll();
                    i_top_left.setImageResource(R.drawable.on_left);
                    i_top_left.startAnimation(alpha_on);
                    i_top_left.setVisibility(View.VISIBLE);
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
                    left_button_on = true;
                }

                // Selecting the left wire hides and deselects the right wire, unless the right
                // wire is already connected. In that case its image and on flag stay as they are.
                if(right_pos_comb != right_pos_game)
                {
                    i_top_right.setVisibility(View.INVISIBLE);
                    i_top_right.setImageResource(0);
                    rigt_button_on = false;
                }
                break;

            case R.id.wr_top_right:
                if(right_pos_comb != right_pos_game)
                {
                    manageClickLestener(0);
                    clearAnimationAll();
                    MainActivity.soundHelper.playSound(SoundHelper.BUTTON, 0);
                    i_top_right.setImageResource(R.drawable.on_right);
                    i_top_right.startAnimation(alpha_on);
                    i_top_right.setVisibility(View.VISIBLE);
                    rigt_button_on = true;
                }
                if(left_pos_comb != left_pos_game)
                {
                    i_top_left.setVisibility(View.INVISIBLE);
                    i_top_left.setImageResource(0);
                    left_button_on = false;
                }
                break;

            case R.id.down_button_1:
                // Only a correct connection (1 or 2) lights the socket and removes its listener. A
                // miss (3 or 4) or no selected wire (0) leaves the socket tappable.
                clickResult = clickDownButton(1);
                if(clickResult ==1 || clickResult ==2)
                {
                    down_1.setOnClickListener(null);
                    i_down1.setVisibility(View.VISIBLE);
                    i_down1.startAnimation(alpha_on);
                }
                break;

            case R.id.down_button_2:
                clickResult = clickDownButton(2);
                if(clickResult ==1 || clickResult ==2)
                {
                    down_2.setOnClickListener(null);
                    i_down2.setVisibility(View.VISIBLE);
                    i_down2.startAnimation(alpha_on);
                }
                break;

            case R.id.down_button_3:
                clickResult = clickDownButton(3);
                if(clickResult ==1 || clickResult ==2)
                {
                    down_3.setOnClickListener(null);
                    i_down3.setVisibility(View.VISIBLE);
                    // Sockets 3 and 4 also clear their light's old animation before starting it
                    // again, while sockets 1 and 2 only start it.
                    i_down3.clearAnimation();
                    i_down3.startAnimation(alpha_on);
                }
                break;

            case R.id.down_button_4:
                clickResult = clickDownButton(4);
                if(clickResult ==1 || clickResult ==2)
                {
                    down_4.setOnClickListener(null);
                    i_down4.setVisibility(View.VISIBLE);
                    i_down4.clearAnimation();
                    i_down4.startAnimation(alpha_on);
                }
                break;

            default:
                break;
        }
    }

    private void endWireGame(int code)
    {
        // The result is reported before the switch for every code, including CLOSE and ERROR,
        // which both send false.
        sendResult(code);
        switch(code)
        {
            case WIREGAME_RESULT_CLOSE:
                // onlyClose stays true here because this path is entered from onPause itself.
                stopTimer();
                Log.e("WireGameResult", "Сворачивание");
                dismiss();
                break;

            // Error open
            case WIREGAME_RESULT_ERROR:
                // Clearing onlyClose stops the pause that comes with dismissal from running
                // endWireGame again and sending a second result.
                onlyClose = false;
                Log.e("WireGameResult", "Ошибка");
                dismiss();
                break;

            // Победа
            case WIREGAME_RESULT_GOOD:
                onlyClose = false;
                manageClickLestener(1);
                stopTimer();
                Log.e("WireGameResult", "Победа");
                // The dialog stays up for 500 ms after the final state is drawn before it is
                // dismissed. The Handler posts to the looper of the current thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
                break;

            // Проигрыш
            case WIREGAME_RESULT_BAD:
                onlyClose = false;
                manageClickLestener(1);
                stopTimer();
                Log.e("WireGameResult", "Проигрыш");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
                break;

            default:
                break;
        }
    }

    public void sendResult(int result)
    {
        // Only a win reports true; every other code reports false.
        if(result==WIREGAME_RESULT_GOOD)
            MainActivity.gameHandler.wireGameManager.wireClose(true);
        else
            MainActivity.gameHandler.wireGameManager.wireClose(false);
    }

    @Override
    public void onPause(){
        // While no result has been sent, pausing counts as closing the game: it sends false, stops
        // the timer and dismisses.
        if(onlyClose)
            endWireGame(WIREGAME_RESULT_CLOSE);
        super.onPause();
    }

    @Override
    public void  onDismiss(DialogInterface dialog){
        // Only calls the base behavior; results are sent from endWireGame, not from here.
        super.onDismiss(dialog);

    }
}
