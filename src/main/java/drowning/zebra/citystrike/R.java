package drowning.zebra.citystrike;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int cities=0x7f050000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int secondaryTextColor=0x7f010002;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class drawable {
        public static final int dummy=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int iconlit=0x7f020002;
        public static final int logo200=0x7f020003;
    }
    public static final class id {
        public static final int EditText01=0x7f070005;
        public static final int EditText02=0x7f070007;
        public static final int QueGroup1=0x7f070000;
        public static final int lattext=0x7f070004;
        public static final int layout_root=0x7f070003;
        public static final int lontext=0x7f070006;
        public static final int option1=0x7f070002;
        public static final int option3=0x7f070001;
        public static final int parentlay=0x7f070008;
        public static final int screenlay=0x7f07000a;
        public static final int splashscreen=0x7f070009;
    }
    public static final class layout {
        public static final int airinfo=0x7f030000;
        public static final int dialog=0x7f030001;
        public static final int listitems=0x7f030002;
        public static final int main=0x7f030003;
        public static final int opengl=0x7f030004;
    }
    public static final class raw {
        public static final int bomb2=0x7f040000;
        public static final int boom1=0x7f040001;
        public static final int pbb52stk=0x7f040002;
        public static final int salud=0x7f040003;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int text1=0x7f060001;
        public static final int text10=0x7f06000a;
        public static final int text11=0x7f06000b;
        public static final int text12=0x7f06000c;
        public static final int text13=0x7f06000d;
        public static final int text14=0x7f06000e;
        public static final int text15=0x7f06000f;
        public static final int text16=0x7f060010;
        public static final int text17=0x7f060011;
        public static final int text18=0x7f060012;
        public static final int text19=0x7f060013;
        public static final int text2=0x7f060002;
        public static final int text20=0x7f060014;
        public static final int text21=0x7f060015;
        public static final int text22=0x7f060016;
        public static final int text23=0x7f060017;
        public static final int text3=0x7f060003;
        public static final int text4=0x7f060004;
        public static final int text5=0x7f060005;
        public static final int text6=0x7f060006;
        public static final int text7=0x7f060007;
        public static final int text8=0x7f060008;
        public static final int text9=0x7f060009;
        public static final int air1 = 0x7f060018;
        public static final int air2 = 0x7f060019;
        public static final int air4 = 0x7f06001a;
        public static final int air5 = 0x7f06001b;
        public static final int air6 = 0x7f06001c;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_backgroundColor drowning.zebra.citystrike:backgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_primaryTextColor drowning.zebra.citystrike:primaryTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_secondaryTextColor drowning.zebra.citystrike:secondaryTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_keywords drowning.zebra.citystrike:keywords}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_refreshInterval drowning.zebra.citystrike:refreshInterval}</code></td><td></td></tr>
           </table>
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_secondaryTextColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_refreshInterval
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link drowning.zebra.citystrike.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name drowning.zebra.citystrike:backgroundColor
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link drowning.zebra.citystrike.R.attr#primaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name drowning.zebra.citystrike:primaryTextColor
        */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /**
          <p>This symbol is the offset where the {@link drowning.zebra.citystrike.R.attr#secondaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name drowning.zebra.citystrike:secondaryTextColor
        */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link drowning.zebra.citystrike.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name drowning.zebra.citystrike:keywords
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the {@link drowning.zebra.citystrike.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name drowning.zebra.citystrike:refreshInterval
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
    };
}
