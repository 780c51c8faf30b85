/*
 * Drives the story and chapter progression under Robolectric: a paged story step, the chapter
 * goals from chapter one to seven, achievements and their toast, the radio wire minigame, and the
 * ending with its credits and game-over menu. Helpers read the PlotHandler and current chapter
 * from static game state, push the plot position forward with stepTo, switch camp tabs and enter
 * promo codes through the settings menu. To reach late states quickly, the tests mix taps on the
 * Device with direct calls on the handlers and on inventory. Many steps wait with device.idle so
 * posted dialogs, toasts, overlays and videos come up before they are checked, and readMessages is
 * called between stages.
 */
package com.dalvovex.survivalplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dalvovex.survivalplanet.GameClasses.Fight.FightFragment;
import com.dalvovex.survivalplanet.GameClasses.Journal.JournalItem;
import com.dalvovex.survivalplanet.GameClasses.NoCamp.OutCampFragment;
import com.dalvovex.survivalplanet.GameClasses.Plot.PlotHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {

    private static PlotHandler plot() {
        return MainActivity.gameHandler.chapterHandler.pHandler;
    }

    /**
     * Calls increasePlaceInPlot once per missing step until the target is reached; a plot already
     * at or past the target is left as it is, so it never moves backwards.
     */
    private static void stepTo(int place) {
        while (plot().getPlaceInPlot() < place)
            plot().increasePlaceInPlot();
    }

    private static int chap() {
        return MainActivity.gameHandler.chapterHandler.curChap;
    }

    /**
     * Matching is by exact message text, so a page is found only if the journal stored it
     * unchanged.
     */
    private static boolean inJournal(String text) {
        for (JournalItem item : MainActivity.player.journalManager.journal)
            if (item.message.equals(text))
                return true;
        return false;
    }

    /**
     * Each story episode is a string array with one element per page, which is how the tests
     * compare the screen and the journal.
     */
    private static String[] episode(int id) {
        return MainActivity.sharedCtx.getResources().getStringArray(id);
    }

    /** Switches to camp tab i the way its indicator does (5 is the leave tab) and reads the help. */
    private static void tab(Device device, int i) {
        MainActivity.aCamp.changeTab(i, true);
        device.idle(800);
        device.readMessages();
        device.closePopups();
    }

    /** Types promo codes into the code dialog opened from the menu, then closes both. */
    private static void codes(Device device, String... codes) {
        device.tap("btn_settings");
        device.idle(600);
        device.tap("set_promo");
        device.idle(600);
        // Each code is typed, then submitted with the dialog's button, and given 300 ms so its
        // effect posts before the next code goes in.
        for (String code : codes) {
            device.type("dialogcode_edit", code);
            device.tap("d_message_button");
            device.idle(300);
        }
        // back does not reach this dialog in the host, so it is closed as a cancel would
        ((android.app.DialogFragment) device.activity.getFragmentManager().findFragmentByTag("messageCode")).dismiss();
        device.idle(600);
        device.readMessages();
        // set_close shuts the settings menu that was opened at the start.
        device.tap("set_close");
        device.idle(600);
    }

    @Test
    public void storyStepIsPagedWithItemsJournalAndNextStep() {
        // A new game begins in camp with the plot already at step 2.
        Device device = Device.newGameInCamp();
        assertEquals(2, plot().getPlaceInPlot());
        device.leaveCamp();
        int items = MainActivity.player.inventory.pocketItems.size();
        String[] pages = episode(R.array.story_c1e3);
        // Following the smoke starts episode c1e3: its first page shows and the plot moves to step
        // 3 straight away.
        device.tap("@2"); // Follow the smoke
        device.idle(1000);
        assertTrue(device.screen().contains(pages[0]));
        assertEquals(3, plot().getPlaceInPlot());
        device.tap("d_message_button");
        device.idle(600);
        assertTrue(device.screen().contains(pages[1]));
        // Both pages are written to the journal, and the step hands out item 84 along with more
        // pocket items.
        assertTrue(inJournal(pages[0]) && inJournal(pages[1]));
        assertTrue(MainActivity.player.inventory.isItemExistsInPocket(84));
        assertTrue(MainActivity.player.inventory.pocketItems.size() > items);
        device.tap("d_message_button");
        device.idle(600);
        // After the second tap the message dialog is gone from the screen.
        assertFalse(device.screen().contains("d_message_button"));
        // the same place again is only its event text now: the step is passed
        device.tap("@2");
        device.idle(1000);
        assertFalse(device.screen().contains(pages[0]));
        assertEquals(3, plot().getPlaceInPlot());
    }

    @Test
    public void chapterGoalsLeadFromChapterOneToSeven() {
        Device device = Device.newGameInCamp();
        assertEquals(1, chap());
        // The plot is moved to step 4 before the chap2 code moves the game to chapter 2.
        stepTo(4);
        codes(device, "chap2");
        assertEquals(2, chap());
        device.readMessages();
        stepTo(6);
        // Tab 5 is the leave tab, where the chapter check button lives; without the goal items it
        // answers with checkchapno.
        tab(device, 5);
        device.tap("checkchap");
        device.idle(600);
        String screen = device.screen();
        assertTrue(screen, screen.contains(device.activity.getString(R.string.checkchapno)));
        device.readMessages();
        int exp = MainActivity.player.expirience;
        // Time is taken as days times 240 plus timeOfDay so the comparison still holds if the
        // chapter change crosses into a new day.
        int time = MainActivity.gameHandler.currentDay * 240 + MainActivity.gameHandler.timeOfDay;
        // Adding items 145 and 146 meets the goal on its own, without pressing the check again;
        // after the idle the chapReady text shows.
        MainActivity.player.inventory.addItem(145, 1);
        MainActivity.player.inventory.addItem(146, 1);
        device.idle(600);
        assertTrue(device.screen().contains(device.activity.getString(R.string.chapReady)));
        device.readMessages();
        assertEquals(3, chap());
        assertEquals(8, plot().getPlaceInPlot());
        // The change to chapter 3 moves the plot to 8, spends at least 60 time units, gives at
        // least 130 experience, takes item 145 away and journals the second page of c3e1.
        assertTrue(MainActivity.gameHandler.currentDay * 240 + MainActivity.gameHandler.timeOfDay >= time + 60);
        assertTrue(MainActivity.player.expirience >= exp + 130);
        assertFalse(MainActivity.player.inventory.isItemExistsInPocket(145));
        assertTrue(inJournal(episode(R.array.story_c3e1)[1]));
        // The loading overlay, the chapter toast and the background3 drawable on the main root are
        // all set by the chapter change.
        assertEquals(View.VISIBLE, device.activity.findViewById(R.id.loading_overlay).getVisibility());
        assertTrue(device.toasts.contains(device.activity.getString(R.string.chap) + " 2"));
        assertEquals(R.drawable.background3, shadowOf(device.activity.findViewById(R.id.main_root).getBackground()).getCreatedFromResId());

        // The 4000 ms idle lets the chapter's loading picture go away before the next stage.
        device.idle(4000);
        stepTo(10);
        int day = MainActivity.gameHandler.currentDay;
        // Item 148 completes chapter 3's goal: chapter 4 begins at plot 12, exactly three days
        // later.
        MainActivity.player.inventory.addItem(148, 1);
        device.idle(600);
        device.readMessages();
        assertEquals(4, chap());
        assertEquals(12, plot().getPlaceInPlot());
        assertEquals(day + 3, MainActivity.gameHandler.currentDay);

        // Item 144 moves the game to chapter 5; the plot reaches 14 only after the loading wait.
        MainActivity.player.inventory.addItem(144, 1);
        device.idle(600);
        device.readMessages();
        assertEquals(5, chap());
        device.idle(4000);
        device.readMessages();
        assertEquals(14, plot().getPlaceInPlot());

        stepTo(18);
        // Days left are counted down to zero and timeOfDay is set to 235 of the 240 in a day, so
        // the chapter ends and the clock lands two days on.
        while (plot().getDaysLeft() > 0)
            plot().decreaseDaysLeft();
        MainActivity.gameHandler.timeOfDay = 235; // the chapter's day of travel ends two days on
        day = MainActivity.gameHandler.currentDay;
        device.idle(600);
        device.readMessages();
        assertEquals(6, chap());
        assertEquals(day + 2, MainActivity.gameHandler.currentDay);
        device.idle(4000);
        device.readMessages();
        assertEquals(20, plot().getPlaceInPlot());

        // Items 132 and 40 are appended and marked as worn and wielded by their pocket indexes,
        // size minus 2 and size minus 1, which relies on addItem putting each at the end.
        stepTo(21);
        MainActivity.player.inventory.addItem(132, 1);
        MainActivity.player.inventory.addItem(40, 1);
        MainActivity.player.inventory.id_wear = MainActivity.player.inventory.pocketItems.size() - 2;
        MainActivity.player.inventory.id_weapon = MainActivity.player.inventory.pocketItems.size() - 1;
        tab(device, 5);
        // With the chapter 6 requirements met, the check starts a fight, which the test ends as a
        // win through the fight fragment.
        device.tap("checkchap");
        device.idle(600);
        device.readMessages();
        device.idle(1500);
        assertTrue(MainActivity.player.isInFight);
        ((FightFragment) device.activity.fightFrag).stopFight(FightFragment.END_FIGHT_WIN);
        device.idle(1500);
        assertEquals(7, chap());
        // Item 143 comes with chapter 7 and may land in the pocket or in the camp.
        assertTrue(MainActivity.player.inventory.isItemExistsInPocket(143) || MainActivity.player.inventory.isItemExistsInCamp(143));
        exp = MainActivity.player.expirience;
        int days = MainActivity.gameHandler.currentDay;
        // Setting chapter 7 again must give no more experience and skip no days.
        MainActivity.gameHandler.chapterHandler.setChapter(7); // as another win over the android does
        assertEquals(exp, MainActivity.player.expirience);
        assertEquals(days, MainActivity.gameHandler.currentDay);
        // One tap per page of episode c6e4 reaches the epilogue toast, then the first page of c7e1
        // with the plot at 24.
        for (int i = 0; i < episode(R.array.story_c6e4).length; i++) {
            device.tap("d_message_button");
            device.idle(300);
        }
        assertTrue(device.toasts.contains(device.activity.getString(R.string.epilogue)));
        device.idle(600);
        assertTrue(device.screen().contains(episode(R.array.story_c7e1)[0]));
        assertEquals(24, plot().getPlaceInPlot());
    }

    @Test
    public void achievementShowsItsToastOnceAndTheListMarksIt() {
        Device device = Device.newGameInCamp();
        // At the start the list holds First Steps but not Dressed for the Wild.
        device.tap("btn_ach");
        device.idle(600);
        String list = device.screen();
        assertTrue(list, list.contains("First Steps") && !list.contains("Dressed for the Wild"));
        device.tap("d_message_button");
        device.idle(600);
        stepTo(4);
        // The chap2 code from step 4 is what completes First Steps here.
        codes(device, "chap2");
        device.readMessages();
        int exp = MainActivity.player.expirience;
        // The 4500 ms idle gives the achievement toast time to show; it begins with the getAch
        // text and the name on its own line, and grants 50 experience.
        device.idle(4500);
        String toast = device.activity.getString(R.string.getAch) + "\nFirst Steps\n";
        assertTrue(device.toasts.toString(), device.toasts.get(device.toasts.size() - 1).startsWith(toast));
        assertEquals(exp + 50, MainActivity.player.expirience);
        // completing it again gives nothing
        int count = device.toasts.size();
        // Completing achievement 1 again adds no toast and no experience.
        MainActivity.gameHandler.aHandler.complete(1);
        device.idle(300);
        assertEquals(count, device.toasts.size());
        assertEquals(exp + 50, MainActivity.player.expirience);
        device.tap("btn_ach");
        device.idle(600);
        list = device.screen();
        // After the first achievement is done, the list also offers Dressed for the Wild.
        assertTrue(list, list.contains("Dressed for the Wild"));
        // rows of item_ach: the first is complete, the second not
        android.view.ViewGroup rows = (android.view.ViewGroup) device.activity.getFragmentManager().findFragmentByTag("achievements").getView().findViewById(R.id.achievements);
        java.util.List<com.dalvovex.survivalplanet.GameClasses.Plot.Achievement> shown = MainActivity.gameHandler.aHandler.getAvailableAchievements();
        assertEquals(shown.size(), rows.getChildCount());
        assertFalse(shown.get(shown.size() - 1).isCompleted());
        for (int i = 0; i < shown.size(); i++)
            assertEquals(shown.get(i).isCompleted() ? R.drawable.ach_complete : R.drawable.ach_notcomplete,
                    shadowOf(rows.getChildAt(i).findViewById(R.id.ach_img).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ach_complete, shadowOf(rows.getChildAt(0).findViewById(R.id.ach_img).getBackground()).getCreatedFromResId());
    }

    /**
     * Opens the radio repair, taps the wire buttons in order, and waits 700 ms for the outcome.
     */
    private static void wire(Device device, String... taps) {
        device.tap("repairradio");
        device.idle(600);
        for (String t : taps)
            device.tap(t);
        device.idle(700);
    }

    @Test
    public void wireGameFromIntroductionToTheLastStage() {
        Device device = Device.newGameInCamp();
        // The chap3 code and craft level 3 set up the state the radio game needs; leaving camp and
        // coming back must leave it playable.
        codes(device, "chap3");
        device.readMessages();
        MainActivity.player.craftLvl = 3;
        device.leaveCamp();
        // The wireminigame array holds the game's messages, and the test checks them by index.
        String[] messages = device.activity.getResources().getStringArray(R.array.wireminigame);
        OutCampFragment.backToCamp(device.activity);
        device.idle(1500);
        device.readMessages();
        assertTrue(device.toasts.toString(), MainActivity.gameHandler.wireGameManager.isGamePlayable());
        tab(device, 5);
        int exp = MainActivity.player.expirience;
        // A correct wiring shows the second message and gives 30 experience.
        wire(device, "wr_top_left", "down_button_2", "wr_top_right", "down_button_3");
        assertTrue(device.screen().contains(messages[1].trim()));
        assertEquals(exp + 30, MainActivity.player.expirience);
        device.readMessages();
        int hp = MainActivity.player.hp;
        // A wrong wiring shows wireNo and costs 10 hp.
        wire(device, "wr_top_left", "down_button_1", "down_button_1");
        assertTrue(device.screen().contains(device.activity.getString(R.string.wireNo)));
        assertEquals(hp - 10, MainActivity.player.hp);
        device.readMessages();
        // overheated: the radio refuses and its button goes
        device.tap("repairradio");
        device.idle(300);
        assertTrue(device.toasts.contains(device.activity.getString(R.string.wire_game_overheat)));
        assertTrue(device.findAll("repairradio").isEmpty());
        // Adding 120 time units and switching tabs away and back brings the button back for the
        // next try.
        MainActivity.gameHandler.addTime(120);
        tab(device, 0);
        tab(device, 5);
        wire(device, "wr_top_left", "down_button_3", "wr_top_right", "down_button_4");
        device.readMessages();
        // After this stage the game is not playable until the getparts code supplies parts.
        assertFalse(MainActivity.gameHandler.wireGameManager.isGamePlayable()); // needs parts now
        codes(device, "getparts"); // its message is read inside
        assertTrue(MainActivity.gameHandler.wireGameManager.isGamePlayable());
        tab(device, 0);
        tab(device, 5);
        // Three more correct wirings lead to the seventh message; after the media wait the game is
        // no longer playable.
        wire(device, "wr_top_left", "down_button_1", "wr_top_right", "down_button_2");
        device.readMessages();
        wire(device, "wr_top_left", "down_button_1", "wr_top_right", "down_button_4");
        device.readMessages();
        wire(device, "wr_top_left", "down_button_2", "wr_top_right", "down_button_3");
        assertTrue(device.screen().contains(messages[6].trim()));
        device.idle(Device.MEDIA_MS + 500);
        device.readMessages();
        assertFalse(MainActivity.gameHandler.wireGameManager.isGamePlayable());
    }

    /** The last step shows again at 100% and ends the game once more. */
    private static void playEnding(Device device) {
        stepTo(27);
        plot().percs = 95;
        plot().increasePercs();
        device.idle(600);
        device.readMessages();
        device.idle(1500);
        String screen = device.screen();
        assertTrue(screen, screen.contains("set_loadlastgame") && MainActivity.player.isGameOver);
    }

    @Test
    public void endingPlaysCreditsThenGameOverAndCreditsStayInTheMenu() {
        Device device = Device.newGameInCamp();
        // chap7 and setlast jump to the last chapter; the credits button is not in the menu yet.
        codes(device, "chap7", "setlast");
        device.idle(1000);
        device.readMessages();
        device.tap("btn_settings");
        device.idle(600);
        assertTrue(device.findAll("set_titres").isEmpty());
        // Saving here gives the load-last-game choice a save to return to.
        device.tap("set_savegame");
        device.idle(600);
        // the credits are unlocked by the altar episode of chapter 6, shown here as its place does
        MainActivity.dialogHelper.showStoryMessage(20);
        device.idle(600);
        device.readMessages();
        // From step 26, ten increasePercs calls show the first page of c7e4, and ten more start
        // the ending video.
        stepTo(26);
        for (int i = 0; i < 10; i++)
            plot().increasePercs();
        device.idle(600);
        assertTrue(device.screen().contains(episode(R.array.story_c7e4)[0]));
        device.readMessages();
        for (int i = 0; i < 10; i++)
            plot().increasePercs();
        device.idle(600);
        device.readMessages();
        assertTrue(device.activity.isVideoRuns());
        device.idle(1500);
        String screen = device.screen();
        // After the video the game-over menu offers both load last game and load game.
        assertTrue(screen, screen.contains("set_loadlastgame") && screen.contains("set_loadgame"));
        // Loading the last save returns to chapter 7 with the game no longer over.
        device.tap("set_loadlastgame");
        device.idle(1500);
        assertEquals(7, chap());
        assertFalse(MainActivity.player.isGameOver);

        device.tap("btn_settings");
        device.idle(600);
        // The credits are now in the menu; they play the video, and afterwards no game-over menu
        // is shown.
        device.tap("set_titres");
        device.idle(300);
        assertTrue(device.activity.isVideoRuns());
        device.idle(1500);
        assertFalse(device.screen().contains("set_loadlastgame"));

        // The ending is played twice more: first ended by load game with its loaded toast, then by
        // a new game that restarts at chapter 1, plot 1 and the first page of c1e1.
        playEnding(device);
        device.tap("set_loadgame");
        device.idle(1500);
        assertTrue(device.toasts.contains(device.activity.getString(R.string.loaded)));
        playEnding(device);
        device.tap("set_newgame");
        device.idle(1500); // the intro video plays again, then the first story step
        assertEquals(1, chap());
        assertEquals(1, plot().getPlaceInPlot());
        assertTrue(device.screen().contains(episode(R.array.story_c1e1)[0]));
    }
}
