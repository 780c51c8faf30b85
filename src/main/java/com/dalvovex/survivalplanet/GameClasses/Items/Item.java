/*
 * Holds one game item's stats and turns them into drawables and a localized description. The
 * constructor decides which items carry a condition and an on state: weapons, wear and id 142 keep
 * the values passed in, and every other item gets NO_CONDITION and off. repair, getImgOn and
 * toString branch on the same type strings. getImg, getIdentifierImg, getImgOn and toString all
 * read resources through MainActivity.sharedCtx, so that context must be set before they run.
 * createOne copies an item with its on state cleared.
 */
package com.dalvovex.survivalplanet.GameClasses.Items;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.dalvovex.survivalplanet.MainActivity;
import com.dalvovex.survivalplanet.R;

public class Item {

    public int _id;
    public String type;
    public String i_name;
    public int lvl;
    public int b_hp;
    public int b_water;
    public int b_food;
    public int b_stamina;
    public int b_dmg;// урон
    public int b_def;
    public int bonusStr;
    public int bonusEndura;
    public int bonusLuck;
    public int bonusSpeed;
    /**
     * Both condition fields stay at NO_CONDITION unless the constructor keeps the passed values
     * for a weapon, wear or id 142.
     */
    public int curcondition=NO_CONDITION;
    public int maxcondition=NO_CONDITION;
    public boolean antipoizon =false;
    public boolean isPoizoned =false;
    private boolean is_on = false;
    public String img = "";
    public static final String TYPE_RES = "RESOURCE";
    public static final String TYPE_WEAPON = "WEAPON";
    public static final String TYPE_WEAR = "WEAR";
    public static final String TYPE_FOOD = "FOOD";
    public static final String TYPE_USABLE = "USABLE";
    /**
     * Marks an item without condition. Passed as curcondition to the constructor, it means "start
     * at maxcondition".
     */
    public final static int NO_CONDITION=-314;



    public Item(int _id, String type, String i_name, int lvl, int b_hp, int b_water,
                int b_food, int b_stamina, int b_dmg, int b_def, int maxcondition, int curcondition,
                boolean ison,int bonusStr,int bonusSpeed,int bonusEndura,int bonusLuck,String img) {
        this._id = _id;
        this.type = type;
        this.i_name = i_name;
        this.lvl = lvl;
        this.b_hp = b_hp;
        this.b_water = b_water;
        this.b_food = b_food;
        this.b_stamina = b_stamina;
        this.b_dmg = b_dmg;
        this.b_def = b_def;
        this.bonusStr=bonusStr;
        this.bonusEndura=bonusEndura;
        this.bonusLuck=bonusLuck;
        this.bonusSpeed=bonusSpeed;
        // Id 142 is the only item outside these two types that keeps a condition and an on state.
        if (type.equals(TYPE_WEAPON)||type.equals(TYPE_WEAR)||_id==142){
            this.maxcondition = maxcondition;
            this.curcondition = curcondition;
            // Passing maxcondition 20 with curcondition NO_CONDITION gives 20/20, so a new item
            // starts at full condition.
            if(this.curcondition==NO_CONDITION)this.curcondition=maxcondition;
            this.is_on=ison;
        }
        else
        {
            // Any other type ignores the passed condition and ison, so its condition prints as
            // NO_CONDITION and it can never be on.
            this.maxcondition = NO_CONDITION;
            this.curcondition = NO_CONDITION;
            this.is_on=false;
        }
        this.img =img;
    }



    /**
     * Read-and-clear: returns true once after the flag is set, then false until something sets it
     * again.
     */
    public boolean getIsPoizoned(){

        if(isPoizoned) {
            isPoizoned=false;
            return true;
        }
        return false;
    }

    /**
     * Ремонт предмета
     * @return - результат. true - если можно отремонтировать, false - иначе
     */
    public boolean repair(){
        // Only weapons and wear can be repaired, so id 142 keeps its condition but is refused
        // here.
        if ((this.type.equals(TYPE_WEAR)||type.equals(TYPE_WEAPON))&&this.curcondition<this.maxcondition) {

            // Each repair adds 3 and clamps at the maximum: 8/10 becomes 10/10 and returns true,
            // and a further call at 10/10 returns false.
            this.curcondition+=3;
            if(this.curcondition>this.maxcondition)this.curcondition=this.maxcondition;
            return true;
        }
        return false;
    }
    public Drawable getImg(){
        Log.e("load drawable",img);
        // The value "0x000" marks an item without an image, which gives null. Other names are
        // looked up as drawables by name, and Resources.getIdentifier returns 0 when no drawable
        // has that name.
        if(!img.equals("0x000")) {
            // Context.getDrawable exists only from API 21. Older devices use the Resources
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                return MainActivity.sharedCtx.getDrawable(MainActivity.sharedCtx.getResources().
                        getIdentifier(img, "drawable", MainActivity.sharedCtx.getPackageName()));
            else
                return MainActivity.sharedCtx.getResources().getDrawable(
                        MainActivity.sharedCtx.getResources().getIdentifier(img, "drawable", MainActivity.sharedCtx.getPackageName()));
        }
        else
            return null;
    }

    /**
     * Unlike getImg, this does not check for the "0x000" marker.
     */
    public int getIdentifierImg() {
        return MainActivity.sharedCtx.getResources().getIdentifier(img, "drawable", MainActivity.sharedCtx.getPackageName());
    }
    public Drawable getImgOn(){
        // Loads the "_on" variant of the image name, for example "sword" becomes "sword_on", only
        // for weapons and wear that have an image.
        if((this.type.equals(this.TYPE_WEAPON)||this.type.equals(this.TYPE_WEAR))&&!img.equals("0x000")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                return MainActivity.sharedCtx.getDrawable(MainActivity.sharedCtx.getResources().
                        getIdentifier(img+"_on", "drawable", MainActivity.sharedCtx.getPackageName()));
            else
                return MainActivity.sharedCtx.getResources().getDrawable(
                        MainActivity.sharedCtx.getResources().getIdentifier(img+"_on", "drawable", MainActivity.sharedCtx.getPackageName()));
        }
        else
            return null;
    }
    public  boolean getIsOn(){
        return is_on;
    }
    public  void setIs_on(boolean ison){
        this.is_on=ison;
        Log.e("Is on",""+ison);
    }
    /**
     * Condition is copied as it stands, so a worn item's copy is equally worn. The on state always
     * starts false.
     */
    public Item createOne(){
        return new Item(_id,type,i_name,lvl,b_hp,b_water,b_food,b_stamina,b_dmg,
                b_def,maxcondition,curcondition,false,bonusStr,bonusSpeed,bonusEndura,bonusLuck,img);
    }

    @Override
    public String toString() {
        String des="";

        // These ids replace the stat listing with a fixed text. Only id 142 also shows its
        // condition.
        if(_id==142){
            des=MainActivity.sharedCtx.getString(R.string.torchDes)+"\n";
            des=des+MainActivity.sharedCtx.getString(R.string.condition)+curcondition+"/"+maxcondition+"\n";
        }
        else if(_id==4){
            des=MainActivity.sharedCtx.getString(R.string.wasteDes)+"\n";
        }
        else if(_id==154){
            des=MainActivity.sharedCtx.getString(R.string.poizonDes);
        }
        else if(_id==143){
            des=MainActivity.sharedCtx.getString(R.string.chap7_akk);
        }
        else
        if(this.type.equals(this.TYPE_WEAPON)||this.type.equals(this.TYPE_WEAR)){

            // Zero stats and bonuses are left out, while condition and level are always listed.
            if(b_dmg!=0)des=des+  MainActivity.sharedCtx.getString(R.string.damage)+b_dmg+"\n";
            if(b_def!=0)des=des+  MainActivity.sharedCtx.getString(R.string.def)+b_def+"\n";
            des=des+  MainActivity.sharedCtx.getString(R.string.condition)+curcondition+"/"+maxcondition+"\n";
            des=des+  MainActivity.sharedCtx.getString(R.string.lvl)+lvl+"\n";
            if(bonusStr!=0) des=des+MainActivity.sharedCtx.getString(R.string.str)+": "+bonusStr+"\n";
            if(bonusSpeed!=0) des=des+MainActivity.sharedCtx.getString(R.string.speed)+": "+bonusSpeed+"\n";
            if(bonusLuck!=0) des=des+MainActivity.sharedCtx.getString(R.string.luck)+": "+bonusLuck+"\n";
            if(bonusEndura!=0) des=des+MainActivity.sharedCtx.getString(R.string.endura)+": "+bonusEndura+"\n";
            // Reads the field directly rather than getIsPoizoned, so showing the description does
            // not clear the flag.
            if(isPoizoned) des=des+MainActivity.sharedCtx.getString(R.string.fight_poizon);


        }
        else
        {    if(_id==84||_id==95)
            des=MainActivity.sharedCtx.getString(R.string.suppafood)+"\n\n";
            // Ids 84 and 95 get an extra header above their stats. Each nonzero value is listed as
            // "name: value".
            if(b_food!=0)   des=des+MainActivity.sharedCtx.getString(R.string.food)+": "+b_food+"\n";
            if(b_hp!=0)     des=des+MainActivity.sharedCtx.getString(R.string.hp)+": "+b_hp+"\n";
            if(b_water!=0)  des=des+MainActivity.sharedCtx.getString(R.string.water)+": "+b_water+"\n";
            if(b_stamina!=0)des=des+MainActivity.sharedCtx.getString(R.string.stamina)+": "+b_stamina+"\n";
        }

        return des;
    }
}
