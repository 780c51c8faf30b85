/*
 * Runs a fixed series of balance fights across chapters 2 to 7, four weapon kinds and four gear
 * sets, and keeps all progress in static fields. testNext calls prepareNext, which finds the first
 * combination not yet marked as tested, sets the weapon type and set flags, and calls initTest
 * with a code ending in the chapter digit. initTest chooses the enemy from count and the chapter,
 * resets the player's pocket items and gives the matching weapon and suit plus three of item 92.
 * runTest then starts the fight and advances count. Once count has passed the last fight of a
 * combination, the next initTest marks it tested through setStatus and resets count to 1, and
 * getStatus reports every mark.
 */
package com.dalvovex.survivalplanet.Test;

import android.util.Log;

import com.dalvovex.survivalplanet.MainActivity;

/**
 * Every member is static, so the test state lasts for the whole process and is shared by every
 * caller.
 */
public class FightBalanceTest
{
    /**
     * Set to true only by initTest after the gear has been given; runTest starts a fight only
     * while this is true. A parse failure, a missing item or a finished combination sets it back
     * to false.
     */
    private static boolean isInitiated = false;
    /**
     * Together with isHeavySet, this picks one of the four id tables in initTest and one of the
     * four groups of marks in setStatus.
     */
    private static boolean isGoodSet = false;
    private static boolean isHeavySet = false;
    /**
     * Passed unchanged to startFight by runTest.
     */
    private static boolean isPlayerAttack = false;
    /**
     * setChapter only stores values from 2 to 7, and chapterForTest - 2 indexes every six-entry
     * table below, so chapter 2 maps to index 0 and chapter 7 to index 5.
     */
    private static int chapterForTest = 2;
    /**
     * Position of the current fight within its combination. A value of 1 picks the first enemy and
     * 2 picks the second. A higher value, or 2 in chapter 7, ends the combination. runTest
     * increments it and initTest resets it to 1.
     */
    private static int count = 1;
    /**
     * 1 is sword, 2 axe, 3 lance and 4 bow, as the switches in testNext, initTest and setStatus
     * read it.
     */
    private static int itemType = 2;
    /**
     * Enemy id that runTest passes to startFight; initTest sets it for each fight.
     */
    private static int enemynum = 2;

    /**
     * Weapon ids per chapter, indexed by chapterForTest - 2; the tables whose names start with g
     * are used when isGoodSet is true. For example, a strong axe in chapter 4 is gaxeIds[2] = 75.
     */
    private static int[]     gaxeIds = {70, 70, 75, 78, 80, 30};
    private static int[]     axeIds = {74, 74, 72, 76, 79, 81};
    private static int[]     glanceIds = {48, 48, 49, 50, 51, 55};
    private static int[]     lanceIds = {45, 45, 47, 50, 52, 53};
    private static int[] gswordIds = {57, 57, 60, 61, 65, 68};
    private static int[] swordIds = {56, 56, 59, 63, 64, 68};
    private static int[]        gbowIds = {32, 32, 33, 38, 40, 44};
    private static int[]        bowIds = {31, 31, 33, 34, 35, 41};
    /**
     * Suit ids per chapter, indexed the same way; isHeavySet picks light or heavy, and the g
     * tables are used when isGoodSet is true.
     */
    private static int[]      lightSet = {101, 105, 112, 118, 127, 133};
    private static int[] glightSet = {102, 107, 114, 121, 128, 136};
    private static int[]   heavySet = {103, 108, 115, 122, 129, 137};
    private static int[] gheavySet = {104, 110, 117, 125, 130, 140};

    /**
     * Marks of tested chapters, indexed like the id tables. good or bad follows isGoodSet, He or
     * Li follows isHeavySet, and the final letter (A axe, L lance, S sword, B bow) follows
     * itemType, as setStatus writes them.
     */
    private static boolean[] goodHeA = new boolean[6];
    private static boolean[] goodLiA = new boolean[6];
    private static boolean[] goodHeL = new boolean[6];
    private static boolean[] goodLiL = new boolean[6];
    private static boolean[] goodHeS = new boolean[6];
    private static boolean[] goodLiS = new boolean[6];
    private static boolean[] goodHeB = new boolean[6];
    private static boolean[] goodLiB = new boolean[6];
    private static boolean[] badHeA = new boolean[6];
    private static boolean[] badLiA = new boolean[6];
    private static boolean[] badHeL = new boolean[6];
    private static boolean[] badLiL = new boolean[6];
    private static boolean[] badHeS = new boolean[6];
    private static boolean[] badLiS = new boolean[6];
    private static boolean[] badHeB = new boolean[6];
    private static boolean[] badLiB = new boolean[6];

    /**
     * Row order sets the scan order of prepareNext and must match its switch: rows 0 to 3 are
     * light axe, bow, lance and sword, and rows 4 to 7 are the heavy ones. If the rows were
     * reordered without the switch, the scan would keep finding a row unmarked while setStatus
     * marked a different array.
     */
    private static boolean[][] bads = {badLiA, badLiB, badLiL, badLiS, badHeA, badHeB, badHeL, badHeS};
    /**
     * Same row order as bads; prepareNext scans it only after every bads entry is true.
     */
    private static boolean[][] goods = {goodLiA, goodLiB, goodLiL, goodLiS, goodHeA, goodHeB, goodHeL, goodHeS};

    /**
    * Подготавливает следующий тест и формирует сообщение о нем.
    * @return сообщение с описанием подготовленного теста или о завершении тестирования.
    */
    public static String testNext()
    {
        String message;

        // prepareNext returns 1 both when every mark is set and when initTest has just closed a
        // combination. In the second case this call reports completion, and the next call moves on
        // to the following unmarked combination.
        if (prepareNext() != 1)
        {
            // Built from the fields that prepareNext has just set. For a weak light axe in chapter
            // 2 it reads the chapter line, then "Слабый,легкий сет." and "В руках топор.".
            message = "Тест главы " + chapterForTest + "\n";

            if (isGoodSet)
            {
                message += "Сильный,";
            }
            else
            {
                message += "Слабый,";
            }

            if (isHeavySet)
            {
                message += "тяжелый сет.\n";
            }
            else
            {
                message += "легкий сет.\n";
            }

            // setItemType allows only 1 to 4, so one of these cases always adds the weapon line.
            switch (itemType)
            {
                case (1):
                    message += "В руках меч.";
                    break;
                case (2):
                    message += "В руках топор.";
                    break;
                case (3):
                    message += "В руках копье.";
                    break;
                case (4):
                    message += "В руках лук.";
                    break;
            }

            Log.e("Тест готов", "\n" + message);
            message = "Тест готов, обуй персонажа, вкачай и двойной тап для боя:Подробности\n" + message;
        }
        else
        {
            Log.e("Тест Завершен", "Успешно!");
            message = "Тест Завершен";
        }

        return message;
    }

    /**
     * Инициализация всех параметров теста.
     * @param code код теста, последний символ которого - номер главы
     * @return Возвращает 0 в случае удачи, 1 в случае, если тестирование было закончено, -1 в случае ошибки.
     */
    public static int initTest(String code)
    {
        // Starts at 1 so that the two early returns that close a combination report completion.
        int result = 1;

        try
        {
            Log.e("Prepare Test", code);

            // Reversing and then cutting to one character leaves only the last character of code,
            // e.g. "chap5" becomes "5". Only one digit is read, which covers chapters 2 to 7.
            StringBuilder sb = new StringBuilder(code);
            sb.reverse();
            sb.setLength(1); // truncate

            String s = sb.toString();
            Log.e("Prepare Test", "" + Integer.parseInt(s));

            // A value outside 2 to 7 leaves chapterForTest at its previous value; the chapter
            // handler is given the parsed value as it is.
            setChapter(Integer.parseInt(s));
            MainActivity.gameHandler.chapterHandler.setChapter(Integer.parseInt(s));
        }
        catch (Exception e)
        {
            isInitiated = false;
            return -1;
        }

        // First fight of a combination; the enemy depends only on the chapter, e.g. chapter 2
        // gives 4 and chapter 7 gives 19.
        if (count == 1)
        {
            switch (chapterForTest)
            {
                case (2):
                    enemynum = 4;
                    break;
                case (3):
                    enemynum = 6;
                    break;
                case (4):
                    enemynum = 11;
                    break;
                case (5):
                    enemynum = 13;
                    break;
                case (6):
                    enemynum = 16;
                    break;
                case (7):
                    enemynum = 19;
                    break;
            }
        }
        else if (count == 2)
        {
            switch (chapterForTest)
            {
                case (2):
                    enemynum = 2;
                    break;
                case (3):
                    enemynum = 8;
                    break;
                case (4):
                    enemynum = 10;
                    break;
                case (5):
                    enemynum = 15;
                    break;
                case (6):
                    enemynum = 17;
                    break;
                case (7):
                    count = 1;
                    // setStatus reads chapterForTest, itemType and the set flags. They still
                    // describe the combination just fought because prepareNext picks the same
                    // unmarked entry again.
                    setStatus();
                    isInitiated = false;
                    return result;
            }
        }
        else if (count > 2)
        {
            count = 1;
            setStatus();
            isInitiated = false;
            return result;
        }

        // Clearing pocket items and fixing experience at 100 makes every fight start from the same
        // state before the test gear is added.
        MainActivity.player.inventory.pocketItems.clear();
        MainActivity.player.expirience = 100;

        // -314 means nothing was chosen; weapon keeps it only if itemType matched no case.
        int weapon = -314;
        int suit = -314;

        // Example: a strong heavy set with a lance in chapter 3 gives weapon glanceIds[1] = 48 and
        // suit gheavySet[1] = 108.
        if (isGoodSet)
        {
            switch (itemType)
            {
                case (1):
                    weapon = gswordIds[chapterForTest - 2];
                    break;
                case (2):
                    weapon = gaxeIds[chapterForTest - 2];
                    break;
                case (3):
                    weapon = glanceIds[chapterForTest - 2];
                    break;
                case (4):
                    weapon = gbowIds[chapterForTest - 2];
                    break;
            }

            if (isHeavySet)
            {
                suit = gheavySet[chapterForTest - 2];
            }
            else
            {
                suit = glightSet[chapterForTest - 2];
            }
        }
        else
        {
            switch (itemType)
            {
                case (1):
                    weapon = swordIds[chapterForTest - 2];
                    break;
                case (2):
                    weapon = axeIds[chapterForTest - 2];
                    break;
                case (3):
                    weapon = lanceIds[chapterForTest - 2];
                    break;
                case (4):
                    weapon = bowIds[chapterForTest - 2];
                    break;
            }

            if (isHeavySet)
            {
                suit = heavySet[chapterForTest - 2];
            }
            else
            {
                suit = lightSet[chapterForTest - 2];
            }
        }

        if (weapon == -314 || suit == -314)
        {
            isInitiated = false;
            result = -1;
        }
        else
        {
            // Adds the weapon and suit, then three of item 92, the same id that giveFood adds six
            // times.
            MainActivity.player.inventory.addItem(weapon);
            MainActivity.player.inventory.addItem(suit);
            MainActivity.player.inventory.addItem(92);
            MainActivity.player.inventory.addItem(92);
            MainActivity.player.inventory.addItem(92);

            // The only place that enables runTest.
            isInitiated = true;
            result = 0;
        }

        return result;
    }

    /**
     * Задает тип сета
     * @param goodSet Параметр отвечающий за силу сета. True - сильный, false - слабый
     * @param heavySet Параметр отвечающий за вес сета. True - тяжелый, false - легкий
     */
    public static void setSet(boolean goodSet, boolean heavySet)
    {
        // No checks are made here. The flags take effect at the next initTest, and setStatus reads
        // them when it marks a combination, so changing them in the middle of a combination marks
        // a different array.
        isGoodSet = goodSet;
        isHeavySet = heavySet;
    }

    /**
     * Задает тип используемого оружия
     * @param itemType Тип используемого оружия. 1 - меч, 2 - топор, 3 - копье, 4 - лук
     * @throws IllegalArgumentException
     */
    public static void setItemType(int itemType) throws IllegalArgumentException
    {
        // Values outside 1 to 4 throw and leave the current itemType unchanged.
        if ((itemType < 1) || (itemType > 4))
        {
            throw new IllegalArgumentException("Неверный тип оружия");
        }
        else
        {
            FightBalanceTest.itemType = itemType;
        }
    }

    /**
     * Устанавливает вид атаки игрока во время теста
     * @param isPlayerAttack Передается в startFight() при запуске боя
     */
    public static void setIsPlayerAttack(boolean isPlayerAttack)
    {
        FightBalanceTest.isPlayerAttack = isPlayerAttack;
    }

    /**
     * Запускает бой с параметрами, заданными методами setSet(), setItemType(), setIsPlayerAttack()
     * @return True если бой запущен, false если тест не был иниациализирован (initTest())
     */
    public static boolean runTest()
    {
        boolean result = false;

        // isInitiated is not cleared here, so each call starts another fight and increments count;
        // two calls without an initTest between them move count past the second enemy.
        if (isInitiated)
        {
            MainActivity.gameHandler.startFight(enemynum, isPlayerAttack);
            count++;

            result = true;
        }

        return result;
    }

    /**
     * Дает игроку еду
     */
    public static void giveFood()
    {
        // Adds six of item 92 no matter what state the test is in.
        MainActivity.player.inventory.addItem(92);
        MainActivity.player.inventory.addItem(92);
        MainActivity.player.inventory.addItem(92);
        MainActivity.player.inventory.addItem(92);
        MainActivity.player.inventory.addItem(92);
        MainActivity.player.inventory.addItem(92);
    }

    /**
     * Выводит текущий статус тестирования на данный момент.
     * @return Возвращает статус. Подробнее смотри код.
     */
    public static String getStatus()
    {
        // Each loop runs to badHeA.length, which is 6 like every mark array, and prints the
        // chapter and the boolean with no separator, e.g. "Глава2true". The sections go axe,
        // sword, bow, lance, which differs from the scan order in prepareNext.
        String sts = "Статус тестирования:\n";

        sts += "\n\tСлабый легкий сет с топором протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + badLiA[i] + "\n";
        }

        sts += "\n\tСлабый легкий сет с мечом протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + badLiS[i] + "\n";
        }

        sts += "\n\tСлабый легкий сет с луком протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + badLiB[i] + "\n";
        }

        sts += "\n\tСлабый легкий сет с копьем протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + badLiL[i] + "\n";
        }

        sts += "\n\tСильный легкий сет с топором протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + goodLiA[i] + "\n";
        }

        sts += "\n\tСильный легкий сет с мечом протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + goodLiS[i] + "\n";
        }

        sts += "\n\tСильный легкий сет с луком протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + goodLiB[i] + "\n";
        }

        sts += "\n\tСильный легкий сет с копьем протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + goodLiL[i] + "\n";
        }

        sts += "\n\tСлабый тяжелый сет с топором протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + badHeA[i] + "\n";
        }

        sts += "\n\tСлабый тяжелый сет с мечом протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + badHeS[i] + "\n";
        }

        sts += "\n\tСлабый тяжелый сет с луком протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + badHeB[i] + "\n";
        }

        sts += "\n\tСлабый тяжелый сет с копьем протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + badHeL[i] + "\n";
        }

        sts += "\n\tСильный тяжелый сет с топором протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + goodHeA[i] + "\n";
        }

        sts += "\n\tСильный тяжелый сет с мечом протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + goodHeS[i] + "\n";
        }

        sts += "\n\tСильный тяжелый сет с луком протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + goodHeB[i] + "\n";
        }

        sts += "\n\tСильный тяжелый сет с копьем протестировано:\n";

        for (int i = 0; i < badHeA.length; i++)
        {
            sts += "\t\tГлава" + (i + 2) + goodHeL[i] + "\n";
        }

        // The full report is logged at error level and the same text is returned.
        Log.e("ТЕСТ", sts);

        return sts;
    }

    /**
     * Выбирает следующую непроверенную главу, оружие и сет и подготавливает к следующему бою
     * @return Возвращает результат initTest() или 1 в случае завершения теста
     */
    private static int prepareNext()
    {
        int result = 1;

        // Scans row by row and chapters 2 to 7 within each row, so every weak combination comes
        // before any strong one, and the first false entry wins. Example: from a fresh state i =
        // 0, j = 0 gives a weak light axe and "chap2", then initTest picks enemy 4, weapon
        // axeIds[0] = 74 and suit lightSet[0] = 101.
        for (int i = 0; i < bads.length; i++)
        {
            for (int j = 0; j < bads[i].length; j++)
            {
                if (!bads[i][j])
                {
                    switch (i)
                    {
                        case (0):
                            setItemType(2);
                            setSet(false, false);
                            break;
                        case (1):
                            setItemType(4);
                            setSet(false, false);
                            break;
                        case (2):
                            setItemType(3);
                            setSet(false, false);
                            break;
                        case (3):
                            setItemType(1);
                            setSet(false, false);
                            break;
                        case (4):
                            setItemType(2);
                            setSet(false, true);
                            break;
                        case (5):
                            setItemType(4);
                            setSet(false, true);
                            break;
                        case (6):
                            setItemType(3);
                            setSet(false, true);
                            break;
                        case (7):
                            setItemType(1);
                            setSet(false, true);
                            break;
                    }

                    Log.e("Prepare Test", "" + (j+2));
                    // j + 2 turns the index back into the chapter, and that single digit is the
                    // last character of the code that initTest reads.
                    return initTest("chap" + (j+2));
                }
            }
        }

        // Reached only when every bads entry is true.
        for (int i = 0; i < goods.length; i++)
        {
            for (int j = 0; j < goods[i].length; j++)
            {
                if (!goods[i][j])
                {
                    switch (i)
                    {
                        case (0):
                            setItemType(2);
                            setSet(true, false);
                            break;
                        case (1):
                            setItemType(4);
                            setSet(true, false);
                            break;
                        case (2):
                            setItemType(3);
                            setSet(true, false);
                            break;
                        case (3):
                            setItemType(1);
                            setSet(true, false);
                            break;
                        case (4):
                            setItemType(2);
                            setSet(true, true);
                            break;
                        case (5):
                            setItemType(4);
                            setSet(true, true);
                            break;
                        case (6):
                            setItemType(3);
                            setSet(true, true);
                            break;
                        case (7):
                            setItemType(1);
                            setSet(true, true);
                            break;
                    }

                    Log.e("Prepare Test", "" + (j+2));
                    result = initTest("chap" + (j+2));
                    return result;
                }
            }
        }

        // Still 1 here, which means every combination in both groups is marked.
        return result;
    }

    /**
     * Задает главу, с которой происходит бой
     * @param chap Глава
     * @return Удачно (true) или не удачно (false)
     */
    private static boolean setChapter(int chap)
    {
        boolean result = true;

        // Accepts 2 to 7 inclusive, which matches the six-entry tables; 1 or 8 returns false.
        if ((chap > 1) && (chap < 8))
        {
            chapterForTest = chap;
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * Отмечает текущую комбинацию главы, сета и оружия как протестированную.
     */
    private static void setStatus()
    {
        // Marks one entry chosen by the set flags, itemType and chapterForTest - 2. For example, a
        // weak heavy bow in chapter 6 sets badHeB[4].
        if (isGoodSet)
        {
            if (isHeavySet)
            {
                switch (itemType)
                {
                    case (1):
                        goodHeS[chapterForTest - 2] = true;
                        break;
                    case (2):
                        goodHeA[chapterForTest - 2] = true;
                        break;
                    case (3):
                        goodHeL[chapterForTest - 2] = true;
                        break;
                    case (4):
                        goodHeB[chapterForTest - 2] = true;
                        break;
                }
            }
            else
            {
                switch (itemType)
                {
                    case (1):
                        goodLiS[chapterForTest - 2] = true;
                        break;
                    case (2):
                        goodLiA[chapterForTest - 2] = true;
                        break;
                    case (3):
                        goodLiL[chapterForTest - 2] = true;
                        break;
                    case (4):
                        goodLiB[chapterForTest - 2] = true;
                        break;
                }
            }
        }
        else
        {
            if (isHeavySet)
            {
                switch (itemType)
                {
                    case (1):
                        badHeS[chapterForTest - 2] = true;
                        break;
                    case (2):
                        badHeA[chapterForTest - 2] = true;
                        break;
                    case (3):
                        badHeL[chapterForTest - 2] = true;
                        break;
                    case (4):
                        badHeB[chapterForTest - 2] = true;
                        break;
                }
            }
            else
            {
                switch (itemType)
                {
                    case (1):
                        badLiS[chapterForTest - 2] = true;
                        break;
                    case (2):
                        badLiA[chapterForTest - 2] = true;
                        break;
                    case (3):
                        badLiL[chapterForTest - 2] = true;
                        break;
                    case (4):
                        badLiB[chapterForTest - 2] = true;
                        break;
                }
            }
        }
    }
}
