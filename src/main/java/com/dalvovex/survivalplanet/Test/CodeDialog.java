/*
 * A bottom-anchored dialog that takes a typed code and, when its button is pressed, runs a
 * matching debug action against the game's static state in MainActivity and FightBalanceTest. The
 * input is lower-cased and compared against fixed codes in a single if-else chain, so each press
 * triggers at most one action. Actions grant items or stats, change chapter or plot counters, set
 * up fight-balance tests, open the credits screen or show messages. Unmatched codes show a toast.
 */
package com.dalvovex.survivalplanet.Test;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvovex.survivalplanet.Helper.DialogHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

/**
 * The three view fields are filled in onCreateView and read later by the click listener, so they
 * only hold views after the dialog's view has been created.
 */
public class CodeDialog extends DialogFragment {
	TextView tv;
	Button go;
	EditText et;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null root, so the root view's XML layout params are not
		// applied against a parent.
		View v = inflater.inflate(R.layout.dialog_code, null);
		setCancelable(true);
		TextHelper.setFont((ViewGroup) v);
		// The window attributes object is changed in place to anchor the dialog to the bottom of
		// the screen.
		getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
    	getDialog().getWindow().setBackgroundDrawableResource(R.drawable.background_panel_dark);
    	tv = (TextView)v.findViewById(R.id.d_message_text);
    	go = (Button)v.findViewById(R.id.d_message_button);
    	// The listener reads et only when clicked, so it is fine for et to be assigned a few lines
    	// below; a click cannot arrive before onCreateView returns.
    	go.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				useCode(et.getText().toString());
				
			}
		});
    	et = (EditText)v.findViewById(R.id.dialogcode_edit);
		return v;
	}
	
	/**
	 * The code is matched after lower-casing, so codes are case-insensitive. A code of exactly ten
	 * characters skips the whole chain, so nothing happens and no toast appears. For example,
	 * "GiveHP" becomes "givehp" (length 6) and is handled.
	 */
	private void useCode(String code)
	{		
			// toLowerCase() with no argument uses the device's default locale.
			String s = code.toLowerCase();
			if (s.length()!=10)
			{
				if (s.equals("next"))//test
					MainActivity.dialogHelper.showFastMessage(FightBalanceTest.testNext(), DialogHelper.MESSAGE_TYPE_NO);
				else if (s.equals("setgoodheavy"))
					FightBalanceTest.setSet(true, true);
				else if (s.equals("setbadheavy"))
					FightBalanceTest.setSet(false, true);
				else if (s.equals("setgoodlight"))
					FightBalanceTest.setSet(true, false);
				else if (s.equals("setbadlight"))
					FightBalanceTest.setSet(false, false);
				else if (s.equals("playera"))
					FightBalanceTest.setIsPlayerAttack(true);
				else if (s.equals("enemya"))
					FightBalanceTest.setIsPlayerAttack(false);
				else if (s.equals("getstatus"))
					MainActivity.dialogHelper.showFastMessage(FightBalanceTest.getStatus(), DialogHelper.MESSAGE_TYPE_NO);
				else if (s.equals("foodmenow"))
					FightBalanceTest.giveFood();
				else if (s.equals("givehp"))
				{
					// Each stat is raised by the same amount of 100, and item 84 is added once
					// through the single-argument addItem.
					MainActivity.player.addHp(100);
					MainActivity.player.addFood(100, false);
					MainActivity.player.addWater(100);
					MainActivity.player.addStamina(100);
					MainActivity.player.inventory.addItem(84);
				}
				else if (s.equals("setaxe"))
					FightBalanceTest.setItemType(2);
				else if (s.equals("setbow"))
					FightBalanceTest.setItemType(4);
				else if (s.equals("setsword"))
					FightBalanceTest.setItemType(1);
				else if (s.equals("setlance"))
					FightBalanceTest.setItemType(3);
				else if (s.contains("chap"))
				{
					// A result of 0 means the test is ready ("Test ready! Gear up and
					// double-tap"), 1 means it has finished, and -1 means it failed. Any other
					// value leaves the toast's previous text in place, but the toast is still
					// shown.
					switch (FightBalanceTest.initTest(s))
					{
					case 0:MainActivity.toast1.setText("Тест готов! Одевайся и даблтап");break;
					case 1:MainActivity.toast1.setText("Тест завершен!");break;
					case -1:MainActivity.toast1.setText("Ошибка теста!");break;
					}
					MainActivity.toast1.show();
				}
				else if (s.equals("giveneeds"))
				{
					// Chapters below 5 index needs[curChap - 1], so curChap must be at least 1
					// here or the lookup throws. Chapter 5 and chapters above 6 give nothing.
					if (MainActivity.gameHandler.chapterHandler.curChap<5)
					{
						// Each row of needs for the current chapter holds at least two entries.
						// Entry 0 is passed as the first argument of addItem and entry 1 as the
						// second. For example, if curChap is 3, the rows of needs[2] are granted.
						for (int i=0;i<MainActivity.gameHandler.chapterHandler.pHandler.needs[MainActivity.gameHandler.chapterHandler.curChap-1].length;i++)
						{
							// Entry 0 of each row is logged at error level under the tag "needs"
							// before the items are added.
							Log.e("needs",""+MainActivity.gameHandler.chapterHandler.pHandler.needs[MainActivity.gameHandler.chapterHandler.curChap-1][i][0]);
							MainActivity.player.inventory.addItem(MainActivity.gameHandler.chapterHandler.pHandler.needs[MainActivity.gameHandler.chapterHandler.curChap-1][i][0], MainActivity.gameHandler.chapterHandler.pHandler.needs[MainActivity.gameHandler.chapterHandler.curChap-1][i][1]);
						}
						// Chapter 2 also gets one extra unit of item 146 after its needs are
						// granted.
						if (MainActivity.gameHandler.chapterHandler.curChap==2)
							MainActivity.player.inventory.addItem(146, 1);
					}
					else
						if (MainActivity.gameHandler.chapterHandler.curChap==6)
						{
							// Chapter 6 has no needs lookup and gets three fixed items instead.
							MainActivity.player.inventory.addItem(132);
							MainActivity.player.inventory.addItem(40);
							MainActivity.player.inventory.addItem(80);
						}
						
				}
				else if (s.equals("decday"))
				{
					MainActivity.gameHandler.chapterHandler.pHandler.decreaseDaysLeft();
				}
				else if (s.equals("decplot"))
				{
					MainActivity.gameHandler.chapterHandler.pHandler.decreasePlaceInPlot();
				}
				else if (s.equals("givebest"))
				{
					MainActivity.player.inventory.addItem(30);
					MainActivity.player.inventory.addItem(141);
					MainActivity.player.inventory.addItem(80);
				}
				else if (s.equals("setlast"))
				{
					MainActivity.gameHandler.chapterHandler.pHandler.setLast7();
				}
				else if (s.equals("gotitres"))
				{
					// sharedCtx is cast to MainActivity, so this throws a ClassCastException if
					// the shared context is some other Context.
					MainActivity activity = (MainActivity)MainActivity.sharedCtx;
					activity.goTitres(false, true);
				}
				else if (s.equals("setwire"))
				{
					MainActivity.gameHandler.wireGameManager.setProgress(3);
				}
				else if (s.equals("gobigtext"))
				{
					// The text is one concatenated literal. Its string-array and comment tags are
					// part of the string and are passed to showMessage as they are.
					MainActivity.dialogHelper.showMessage("<item>Нет, я отдам этот дневник сам, в руки человека! Или хотя бы разберусь с вопросами об андроидах, ответов на которые до сих пор я не нашел. Я уже не тот геолог, что упал в капсуле на край кратера неизвестной планеты. Я могу противостоять этим машинам, которые поклоняются трупам. </item>  \n"
							+ " </string-array>\n"
							+"<string-array name=\"story_c7e3\">\n"
							+"<item>Когда я принес и подключил аккумулятор к одному из вычислителей, я смог его запустить. Почти все данные были повреждены, кроме нескольких последних писем в архиве и перечней характеристик фауны. Последние записи датировались 2297 годом. Я скопировал переписку на свой чип. </item>\n"
							+" </string-array>\n\n"
					
					+ "<!--переписка в гугл доке документы ученых--> \n"
					+ "<string-array name=\"story_c7e4\">\n"
					+ "<!--50 % расшифровано--> \n"
					+ "<item>Я посмотрел данные, что считал мой комлинк с трупа андроида. Они были расшифрованы уже примерно на половину и кое-что уже можно было разобрать. Формат записей представлял перечень событий - журнал, вроде моего. К сожалению, понять больше было невозможно.</item>\n"
					+" </string-array>\n"
					+"<string-array name=\"story_c7e5\">\n"
					+"<!--100 % расшифровано--> \n"
					+ "<item>Комлинк звонко просигналил, когда расшифровка записей с трупов андроидов закончилась. Это были десятки логов без всякого порядка с тел поверженных мной андроидов. С трудом я разобрался в них.</item>\n"
					+ "<item>Вот мои мысли по этому поводу: сто с лишним лет назад эту планету покинули ученые, которые проводили тут эксперимент по моделированию развития сознания. Были созданы андроиды с ИИ (Искуственный Интеллект) и выброшены в этот кратер. Здесь они повторяли развитие человека с его ранних стадий. Позже эксперимент свернули, а андроидов оставили тут в надежде, что в будущем к эксперименту можно будет вернуться. Это был величайший опыт в истории человечества, мы наконец могли сотворить нечто по своему образу и подобию. Человек мог стать Творцом, что создаст новый вид и наделит его цифровой душой. Андроиды с точностью повторили формирование первобытного человеческого общества. Каждые 20 лет у них проходит цикл перезарядки батарей и они идут в паломничество, в заброшенный поселок людей. Да, именно паломничество, потому что андроиды обрели веру. Как и человек в прошлом, ею они объяснили мир вокруг, который осознали. Они верят, что паломничество к перерождению - это дар высших сил им, который потеряли их предки - мы, люди. Они считают, что человек - совершивший грехопадение андроид, ставший тленным в наказание за это. Падение нашего корабля в небе - знак высших сил. Знак, что в мир вернулись падшие, и их святой долг - уничтожить их. Уничтожить нас, людей. Кровь людей и животных, в которой они купались, и культ вокруг процесса разложения трупов - их memento mori. Они напоминают себе, что грехопадание приводит к тленности. В это сложно поверить, но эти андроиды боятся, верят, любят и считают перед сном овец. У них есть душа.</item>\n"
					+ "<item>Могли ли наши ученые в поисках души из пластика и цифр  предположить, что спустя век они застанут здесь то, что увидел я? Смогли бы они в тех андроидах, что живут в этом кратере, узнать тех, в кого вкладывали мечты и надежды? </item>\n"
					+ "<item>А окажись здесь тот я, что вылетал на эту планету, сможет ли он узнать во мне себя?</item>\n"
					+ "</string-array>\n");
				}
				else if (s.equals("givetorch"))
				{
					// Unlike the other grants, the torch code uses the two-argument addItem and
					// passes 2.
					MainActivity.player.inventory.addItem(142,2);
				}
				
				else if (s.equals("getparts"))
				{
					MainActivity.gameHandler.wireGameManager.setPartsGetted();
				}
				else
				{
					// Only codes whose length is not ten and that match no branch reach this
					// point; the toast text means "Wrong code".
					MainActivity.toast1.setText("Неправильный код");
					MainActivity.toast1.show();
				}
		}
	}

	
}
