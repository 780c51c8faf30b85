/*
 * Shows an in-app purchase dialog that lists billing products as tappable tiles and grants in-game
 * rewards when a purchase completes. On each resume it checks the network, then creates or reuses
 * the shared BillingProcessor on MainActivity with this fragment as its handler, and builds the
 * product list. Tiles carry their SKU in a hidden text view, which the shared click listener reads
 * back to start a purchase. The billing library then calls onProductPurchased, which routes the
 * SKU to rewardTheGamer to change inventory, experience, ad flags and preferences kept on
 * MainActivity's static state.
 */
package com.dalvovex.survivalplanet.Donate;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalvovex.survivalplanet.GameClasses.Items.Inventory;
import com.dalvovex.survivalplanet.Helper.SoundMusic.SoundHelper;
import com.dalvovex.survivalplanet.Helper.TextHelper;
import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the dialog UI and the billing callback handler, so callbacks run against this
 * fragment's views and getString, and expect it to be attached.
 */
public class DonateFragment extends DialogFragment implements BillingProcessor.IBillingHandler {

  // Google Play licence public key
  private String key = "YOUR_PLAY_LICENSE_KEY";

  private final String checkS = "someStringForCheking:asdgadsghsdhfjhldkfj";

  /**
   * These product IDs are sent to the billing library as listed and compared by value in every
   * switch and equals check below, so each must match the store's product ID exactly.
   */
  public final static String SKU_NOAD = "noad";
  public final static String SKU_INVADD = "invadd";

  /**
   * Case SKUs grant inventory items, and the click listener checks free space before buying them;
   * every one contains "case", which addNewItemToView relies on.
   */
  public final static String SKU_CASE1a = "case1a";
  public final static String SKU_CASE1b = "case1b";
  public final static String SKU_CASE2 = "case2";
  public final static String SKU_CASE3a = "case3a";
  public final static String SKU_CASE3b = "case3b";
  public final static String SKU_CASE4 = "case4";

  /**
   * Help SKUs contain "help" and add only experience, with no inventory check.
   */
  public final static String SKU_HELP2 = "help2";
  public final static String SKU_HELP3 = "help3";
  public final static String SKU_HELP5 = "help5";
  public final static String SKU_HELP6 = "help6";

  /**
   * Written to a private preferences file when the inventory or no-ad purchase is granted; they
   * are stored as given and not built from anything here.
   */
  public final static String CONTROL_INV = "456432168134645443546574564654e4654f32165748feeda590003";
  public final static String CONTROL_AD = "139875-9999aaececec a03334 1 3 5 4 2 4 8 15 23 42";

  Button close;
  LinearLayout lay;
  TextView text, cap;
  MainActivity mainActivity;
  Animation scaleAnimation;
  /**
   * Mirrors the "sadf_oomfj" preference; it is reloaded in onCreateView and set to true when the
   * ad tile is tapped.
   */
  public boolean isAdUsed = false;

  final private String ITEM_SKUS = "ITEM_ID_LIST";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent; the window attributes set just below control the dialog's
    // placement, background and animation instead.
    View v = inflater.inflate(R.layout.dialog_donate, null);
    TextHelper.setFont((ViewGroup) v);

    // Нижнее положение
    getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
    // Полностью прозрачный фон окна
    getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
    // Гасим блокировку экрана
    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Анимация
    getDialog().getWindow().getAttributes().windowAnimations = R.style.Dialogach;

    close = (Button) v.findViewById(R.id.don_close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    text = (TextView) v.findViewById(R.id.don_text);
    cap = (TextView) v.findViewById(R.id.don_cap);
    lay = (LinearLayout) v.findViewById(R.id.don_lay);
    scaleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_cycle);
    // Reads the stored flag so a tile tap from an earlier session is still reflected after the
    // dialog is recreated.
    isAdUsed = MainActivity.sp.getBoolean("sadf_oomfj", false);
    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Without a network the dialog closes right away after an error toast and sound, so no billing
    // object is created.
    if (MainActivity.ads.isNetworkConnected()) {
      // mainActivity is looked up here when still null, because bp and purchase calls below go
      // through it.
      if (mainActivity == null)
        mainActivity = (MainActivity) getActivity();
      // The processor lives on the activity and is created only once; later resumes reuse it, so
      // this fragment is only passed as handler when it is first constructed.
      if (mainActivity.bp == null) {
        mainActivity.bp = new BillingProcessor(getActivity(), key, this);
        Log.e("Billing proc new", "here");
      }
      goSkuListCreate();
    } else {
      MainActivity.toast1.setText(getString(R.string.donate_net));
      MainActivity.toast1.show();
      MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
      dismiss();
    }
  }

  public DonateFragment() {
    mainActivity = (MainActivity) getActivity();
  }

  private void goSkuListCreate() {
    // If the processor has not reported initialization, no tiles are built; an error toast and
    // sound play and the dialog stays open.
    if (mainActivity.bp.isInitialized()) {
      final ArrayList<String> skuList = new ArrayList<>();
      // One-time items already owned are left out of the query, so they get no tile; consumables
      // are always requested.
      if (!MainActivity.ads.adsPurchased)
        skuList.add(SKU_NOAD);
      if (!Inventory.invOvned)
        skuList.add(SKU_INVADD);

      skuList.add(SKU_CASE1a);
      skuList.add(SKU_CASE1b);
      skuList.add(SKU_CASE2);
      skuList.add(SKU_CASE3a);
      skuList.add(SKU_CASE3b);
      skuList.add(SKU_CASE4);

      skuList.add(SKU_HELP2);
      skuList.add(SKU_HELP3);
      skuList.add(SKU_HELP5);
      skuList.add(SKU_HELP6);

      Log.e("response getted ok", "here");
      // Returns details only for SKUs the store knows; the result drives the tiles built next.
      List<SkuDetails> l = mainActivity.bp.getPurchaseListingDetails(skuList);
      responseGettedOk(l);
    } else {
      MainActivity.toast1.setText(getString(R.string.donate_err));
      MainActivity.toast1.show();
      MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
    }

  }

  private void responseGettedOk(List<SkuDetails> l) {
    // Clearing first keeps repeated resumes from stacking duplicate tiles; the ad tile is always
    // added before any product tile.
    lay.removeAllViews();
    addItemAdColony();
    for (SkuDetails s : l) {
      Log.e("SKU", "title");
      String sku = s.productId;
      String cost = s.priceText;
      String t = s.title;
      // Drops the last 17 characters of the store title, so a 30-character title shows only its
      // first 13 characters.
      t = t.substring(0, t.length() - 17);
      String d = s.description;
      addNewItemToView(sku, cost, t, d);
    }
    if (l.size() == 0)
      Log.e("Billing size", "0");
  }

  /**
   * Builds the free tile with fixed strings and no SKU view, so buyClickListener is never attached
   * to it.
   */
  public void addItemAdColony() {
    final View v = View.inflate(getActivity(), R.layout.item_donate, null);
    TextHelper.setFont(v);
    final TextView tc = (TextView) v.findViewById(R.id.don_i_cap);
    final TextView td = (TextView) v.findViewById(R.id.don_i_text);
    final TextView tp = (TextView) v.findViewById(R.id.don_i_cost);

    TextHelper.setFont(tc);
    TextHelper.setFont(tp);
    tp.setBackgroundResource(R.drawable.background_panel_death);

    tp.setText(getString(R.string.donate_nomoney));
    tc.setText(getString(R.string.donate_adcolony));
    td.setText(getString(R.string.donate_adcolonyd));
    final ImageView iv = (ImageView) v.findViewById(R.id.don_i_img);
    iv.setImageDrawable(getResources().getDrawable(R.drawable.donate));

    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MainActivity.ads.showV4VC();
        // The flag is saved to preferences and to the field right after showV4VC is called,
        // whatever the ad outcome is.
        MainActivity.sp.edit().putBoolean("sadf_oomfj", true).apply();
        isAdUsed = true;
      }
    });

    // The shared scale animation is started on this tile and may be started again on the case4
    // price view.
    v.startAnimation(scaleAnimation);
    lay.addView(v);
  }

  /**
   * Expects exactly four values in order: SKU, price text, title, description; fewer would fail on
   * the array reads.
   */
  public void addNewItemToView(String... params) {
    final View v = View.inflate(getActivity(), R.layout.item_donate, null);
    final TextView tc = (TextView) v.findViewById(R.id.don_i_cap);
    final TextView td = (TextView) v.findViewById(R.id.don_i_text);
    final TextView tp = (TextView) v.findViewById(R.id.don_i_cost);
    final TextView tsku = (TextView) v.findViewById(R.id.don_i_sku);

    TextHelper.setFont(tc);
    TextHelper.setFontDialog(tp);
    tp.setBackgroundResource(R.drawable.toast_achieve);

    // The SKU is kept in a view inside the tile so the shared click listener can tell which
    // product was tapped.
    tsku.setText(params[0]);
    tp.setText(params[1]);
    tc.setText(params[2]);
    td.setText(params[3]);
    final ImageView iv = (ImageView) v.findViewById(R.id.don_i_img);

    // Picks the icon and badge by SKU. Any "case" SKU gets the case icon; case4 also gets a
    // highlight colour, pulsing price and a suffix, so "1.99" becomes "1.99 (-50%)", while case2,
    // case3a and case3b get " (-25%)".
    if (params[0].contains("case")) {
      iv.setImageDrawable(getResources().getDrawable(R.drawable.donate_case));
      if (params[0].equals(SKU_CASE4)) {
        tc.setTextColor(getResources().getColor(R.color.colorTextGood));
        tp.startAnimation(scaleAnimation);
        tp.setText(tp.getText().toString() + " (-50%)");
        v.setBackgroundResource(R.drawable.background_panel_death);
      } else if (params[0].equals(SKU_CASE3a) || params[0].equals(SKU_CASE3b) || params[0].equals(SKU_CASE2))
        tp.setText(tp.getText().toString() + " (-25%)");
    } else if (params[0].contains("help"))
      iv.setImageDrawable(getResources().getDrawable(R.drawable.donate));
    else if (params[0].equals(SKU_NOAD))
      iv.setImageDrawable(getResources().getDrawable(R.drawable.donate_noads));
    else if (params[0].equals(SKU_INVADD))
      iv.setImageDrawable(getResources().getDrawable(R.drawable.donate_inv));

    // All product tiles share one listener instance; it relies only on the hidden SKU view.
    v.setOnClickListener(buyClickListener);

    lay.addView(v);

  }

  /**
   * Requires as many free slots as the case grants in rewardTheGamer: case1a/case1b add 2 items,
   * case2 adds 2+2=4, case3a/case3b add 4, and case4 adds 4+4=8. Without enough space a message is
   * shown and no purchase starts; other SKUs are bought directly.
   */
  View.OnClickListener buyClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      TextView t = (TextView) view.findViewById(R.id.don_i_sku);
      String sku = t.getText().toString();

      if (sku.equals(SKU_CASE1a) || sku.equals(SKU_CASE1b))
        if (MainActivity.player.inventory.hasSpace(2))
          mainActivity.bp.purchase(mainActivity, sku);
        else
          MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_space), 0);
      else if (sku.equals(SKU_CASE3a) || sku.equals(SKU_CASE3b) || sku.equals(SKU_CASE2))
        if (MainActivity.player.inventory.hasSpace(4))
          mainActivity.bp.purchase(mainActivity, sku);
        else
          MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_space), 0);
      else if (sku.equals(SKU_CASE4))
        if (MainActivity.player.inventory.hasSpace(8))
          mainActivity.bp.purchase(mainActivity, sku);
        else
          MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_space), 0);
      else
        mainActivity.bp.purchase(mainActivity, sku);
    }
  };

  /**
   * Grants the reward for a completed purchase. Cases add item 84, item 95, or both, and list each
   * name with its count; help SKUs add 25, 35, 100 or 500 experience and show that amount.
   * Inventory and no-ad purchases are consumed, set their flag, and store a control string,
   * without showing a message. Unknown SKUs only play the sound.
   */
  private void rewardTheGamer(String sku) {
    MainActivity.soundHelper.playSound(SoundHelper.ACHIEVE, 35);

    switch (sku) {
      case SKU_CASE1a:
        MainActivity.player.inventory.addItem(84, 2, "lib_date_x01");
        MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_case)
            + "\n" + MainActivity.player.inventory.getItemName(84) + "x2", 3);
        break;
      case SKU_CASE1b:
        MainActivity.player.inventory.addItem(95, 2, "lib_date_x01");
        MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_case)
            + "\n" + MainActivity.player.inventory.getItemName(95) + "x2", 3);
        break;
      case SKU_CASE2:
        MainActivity.player.inventory.addItem(95, 2, "lib_date_x01");
        MainActivity.player.inventory.addItem(84, 2, "lib_date_x01");
        MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_case)
                + "\n" + MainActivity.player.inventory.getItemName(84) + "x2"
                + "\n" + MainActivity.player.inventory.getItemName(95) + "x2",
            3);
        break;
      case SKU_CASE3a:
        MainActivity.player.inventory.addItem(84, 4, "lib_date_x01");
        MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_case)
            + "\n" + MainActivity.player.inventory.getItemName(84) + "x4", 3);
        break;
      case SKU_CASE3b:
        MainActivity.player.inventory.addItem(95, 4, "lib_date_x01");
        MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_case)
            + "\n" + MainActivity.player.inventory.getItemName(95) + "x4", 3);
        break;
      case SKU_CASE4:
        MainActivity.player.inventory.addItem(95, 4, "lib_date_x01");
        MainActivity.player.inventory.addItem(84, 4, "lib_date_x01");
        MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_case)
                + "\n" + MainActivity.player.inventory.getItemName(84) + "x4"
                + "\n" + MainActivity.player.inventory.getItemName(95) + "x4",
            3);
        break;
      case SKU_HELP2:
        MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_gthx), 5);
        MainActivity.toast_achieve.setText(getString(R.string.fight_expgained) + "25");
        MainActivity.toast_achieve.show();
        MainActivity.player.expirience += 25;
        break;
      case SKU_HELP3:
        MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_gthx), 5);
        MainActivity.toast_achieve.setText(getString(R.string.fight_expgained) + "35");
        MainActivity.toast_achieve.show();
        MainActivity.player.expirience += 35;
        break;
      case SKU_HELP5:
        MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_gthx), 5);
        MainActivity.toast_achieve.setText(getString(R.string.fight_expgained) + "100");
        MainActivity.toast_achieve.show();
        MainActivity.player.expirience += 100;
        break;
      case SKU_HELP6:
        MainActivity.dialogHelper.showFastMessage(getString(R.string.donate_ggthx), 5);
        MainActivity.toast_achieve.setText(getString(R.string.fight_expgained) + "500");
        MainActivity.toast_achieve.show();
        MainActivity.player.expirience += 500;
        break;
      case SKU_INVADD:
        // The flag is set before calculateSizes so the recalculation sees the owned upgrade.
        mainActivity.bp.consumePurchase(sku);
        Inventory.invOvned = true;
        MainActivity.player.inventory.calculateSizes();
        // The inventory and no-ad branches write to the same preferences file under different
        // keys.
        SharedPreferences sp = getActivity().getSharedPreferences("o0\u04452DEF23p", Context.MODE_PRIVATE);
        sp.edit().putString("00_GDL", CONTROL_INV).apply();
        break;
      case SKU_NOAD:
        mainActivity.bp.consumePurchase(sku);
        MainActivity.ads.adsPurchased = true;
        SharedPreferences sp1 = getActivity().getSharedPreferences("o0\u04452DEF23p", Context.MODE_PRIVATE);
        sp1.edit().putString("sstd_0x00132", CONTROL_AD).apply();
        break;
    }
  }

  @Override
  public void onProductPurchased(String sku, TransactionDetails transactionDetails) {
    // Every completed purchase is passed straight to the reward switch; the transaction details
    // are not read.
    rewardTheGamer(sku);
  }

  @Override
  public void onPurchaseHistoryRestored() {

  }

  @Override
  public void onBillingError(int i, Throwable throwable) {
    // Shows the generic error and logs the library's code; the list and dialog are left as they
    // are.
    MainActivity.toast1.setText(getString(R.string.donate_err));
    MainActivity.toast1.show();
    MainActivity.soundHelper.playSound(SoundHelper.BUTTON_NO, 0);
    Log.e("Billing error code", "" + i);
  }

  @Override
  public void onBillingInitialized() {

  }
}
