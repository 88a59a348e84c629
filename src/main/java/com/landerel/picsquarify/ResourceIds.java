/*
 * Groups resource identifiers as plain int fields in nested static classes, one class for each
 * kind of resource: colors, dimensions, drawables, integers, layouts, raw files, strings, styles,
 * styleable attributes and themes. Most fields hold literal numbers. The named fields at the end
 * of Drawables, Layouts and Strings are instead set from R when their class is initialized.
 * FrameCustomView and LauncherIconView pass fields of Integers to getResources().getColor, so
 * those values must name real resources for the views to draw. Every field is public, static and
 * not final, so any code can read or reassign it.
 */
package com.landerel.picsquarify;

/**
 * Declares no instance members and, being final, cannot be subclassed. Each nested class is
 * initialized on its own the first time one of its fields is read, so an exception in one group's
 * initializer surfaces only as an ExceptionInInitializerError for that group.
 */
public final class ResourceIds{

    /**
     * Color ids as literals. These fields are not final, so they are not constant expressions:
     * they cannot serve as switch case labels or annotation values, and every read fetches the
     * field's current value rather than a copy inlined at compile time. The same holds for every
     * group below.
     */
    public static final class Colors{

        /**
         * A value that matches no resource in the app makes Resources getters such as getColor
         * throw Resources.NotFoundException, so these numbers must stay in step with the packaged
         * resources.
         */
        public static int color_7f060051=2131099729;
        public static int color_7f060052=2131099730;
        public static int color_7f060054=2131099732;
        public static int color_7f060055=2131099733;
        public static int color_7f060056=2131099734;
        public static int color_7f060057=2131099735;
        public static int color_7f06005e=2131099742;
        public static int color_7f06009e=2131099806;
        public static int color_7f0600a1=2131099809;
        public static int color_7f0600a5=2131099813;
        public static int color_7f0600b0=2131099824;
        public static int color_7f06021b=2131100187;
        public static int color_7f060244=2131100228;
        public static int color_7f060245=2131100229;
        public static int color_7f06031f=2131100447;
        public static int color_7f060320=2131100448;
        public static int color_7f060326=2131100454;
        public static int color_7f060327=2131100455;
        public static int color_7f060328=2131100456;
        public static int color_7f06032a=2131100458;
    }// class Colors

    /**
     * Dimension ids. Declaration order carries no meaning: the run starting at dimen_7f07007b
     * follows fields with higher values. No initializer reads another field, so lines can be
     * reordered freely.
     */
    public static final class Dimens{

        public static int dimen_7f0700e3=2131165411;
        public static int dimen_7f0700e4=2131165412;
        public static int dimen_7f0700e5=2131165413;
        public static int dimen_7f0700e6=2131165414;
        public static int dimen_7f0700e7=2131165415;
        public static int dimen_7f0700e9=2131165417;
        public static int dimen_7f0700f2=2131165426;
        public static int dimen_7f0700fb=2131165435;
        public static int dimen_7f0700fe=2131165438;
        public static int dimen_7f070101=2131165441;
        public static int dimen_7f070102=2131165442;
        public static int dimen_7f070107=2131165447;
        public static int dimen_7f07010f=2131165455;
        public static int dimen_7f070111=2131165457;
        public static int dimen_7f070178=2131165560;
        public static int dimen_7f070179=2131165561;
        public static int dimen_7f07017a=2131165562;
        public static int dimen_7f07017b=2131165563;
        public static int dimen_7f070181=2131165569;
        public static int dimen_7f070182=2131165570;
        public static int dimen_7f070183=2131165571;
        public static int dimen_7f070184=2131165572;
        public static int dimen_7f07019d=2131165597;
        public static int dimen_7f07019e=2131165598;
        public static int dimen_7f0701a4=2131165604;
        public static int dimen_7f07007b=2131165307;
        public static int dimen_7f07007c=2131165308;
        public static int dimen_7f070081=2131165313;
        public static int dimen_7f07008e=2131165326;
        public static int dimen_7f0700ab=2131165355;
        public static int dimen_7f0700ac=2131165356;
        public static int dimen_7f0700ad=2131165357;
        public static int dimen_7f0700ae=2131165358;
        public static int dimen_7f0700af=2131165359;
        public static int dimen_7f0700b0=2131165360;
        public static int dimen_7f0700b1=2131165361;
        public static int dimen_7f0700b2=2131165362;
        public static int dimen_7f0700b3=2131165363;
        public static int dimen_7f0700b4=2131165364;
        public static int dimen_7f0700c8=2131165384;
        public static int dimen_7f0700ca=2131165386;
        public static int dimen_7f0700cb=2131165387;
        public static int dimen_7f0700ce=2131165390;
        public static int dimen_7f0700d0=2131165392;
        public static int dimen_7f0700d1=2131165393;
        public static int dimen_7f0700d4=2131165396;
        public static int dimen_7f0700d7=2131165399;
        public static int dimen_7f0700d8=2131165400;
        public static int dimen_7f0700dd=2131165405;
        public static int dimen_7f0700df=2131165407;
        public static int dimen_7f0700e1=2131165409;
    }// class Dimens

    /**
     * Literal drawable ids come first, then the view ids of the image screen. Both groups share
     * one class, so a new field needs a name distinct from every existing one in either group.
     */
    public static final class Drawables{

        public static int drawable_7f080092=2131230866;
        public static int drawable_7f080238=2131231288;
        public static int drawable_7f080093=2131230867;
        public static int drawable_7f080239=2131231289;
        public static int drawable_7f080094=2131230868;
        public static int drawable_7f08023a=2131231290;
        public static int drawable_7f080095=2131230869;
        public static int drawable_7f080248=2131231304;
        public static int drawable_7f080096=2131230870;
        public static int drawable_7f080252=2131231314;
        public static int drawable_7f080097=2131230871;
        public static int drawable_7f080256=2131231318;
        public static int drawable_7f080098=2131230872;
        public static int drawable_7f080268=2131231336;
        public static int drawable_7f080099=2131230873;
        public static int drawable_7f080296=2131231382;
        public static int drawable_7f08009f=2131230879;
        public static int drawable_7f08029c=2131231388;
        public static int drawable_7f0800aa=2131230890;
        public static int drawable_7f08029d=2131231389;
        public static int drawable_7f0800ab=2131230891;
        public static int drawable_7f0802bb=2131231419;
        public static int drawable_7f0800b9=2131230905;
        public static int drawable_7f0802df=2131231455;
        public static int drawable_7f0800ba=2131230906;
        public static int drawable_7f0802e9=2131231465;
        public static int drawable_7f0800d9=2131230937;
        public static int drawable_7f0802ef=2131231471;
        public static int drawable_7f0800da=2131230938;
        public static int drawable_7f0802f0=2131231472;
        public static int drawable_7f0800de=2131230942;
        public static int drawable_7f0802f2=2131231474;
        public static int drawable_7f0800e3=2131230947;
        public static int drawable_7f0802f3=2131231475;
        public static int drawable_7f0800f0=2131230960;
        public static int drawable_7f0802f4=2131231476;
        public static int drawable_7f0800f1=2131230961;
        public static int drawable_7f0802f5=2131231477;
        public static int drawable_7f0800fd=2131230973;
        public static int drawable_7f0802f7=2131231479;
        public static int drawable_7f080124=2131231012;
        public static int drawable_7f080305=2131231493;
        public static int drawable_7f080125=2131231013;
        public static int drawable_7f080313=2131231507;
        public static int drawable_7f08012f=2131231023;
        public static int drawable_7f08031b=2131231515;
        public static int drawable_7f080154=2131231060;
        public static int drawable_7f08031c=2131231516;
        public static int drawable_7f080155=2131231061;
        public static int drawable_7f080156=2131231062;
        /**
         * The literals are not sorted, since drawable_7f080007 sits between drawable_7f080156 and
         * drawable_7f080157, so no code may assume any ordering or contiguous range here.
         */
        public static int drawable_7f080007=2131230727;
        public static int drawable_7f080157=2131231063;
        public static int drawable_7f080045=2131230789;
        public static int drawable_7f08015a=2131231066;
        public static int drawable_7f080049=2131230793;
        public static int drawable_7f08015b=2131231067;
        public static int drawable_7f08004c=2131230796;
        public static int drawable_7f08015c=2131231068;
        public static int drawable_7f080066=2131230822;
        public static int drawable_7f08015d=2131231069;
        public static int drawable_7f080067=2131230823;
        public static int drawable_7f08015f=2131231071;
        public static int drawable_7f080068=2131230824;
        public static int drawable_7f080160=2131231072;
        public static int drawable_7f08007b=2131230843;
        public static int drawable_7f080173=2131231091;
        public static int drawable_7f08007c=2131230844;
        public static int drawable_7f080182=2131231106;
        public static int drawable_7f08007d=2131230845;
        public static int drawable_7f08018a=2131231114;
        public static int drawable_7f08007e=2131230846;
        public static int drawable_7f08018b=2131231115;
        public static int drawable_7f080083=2131230851;
        public static int drawable_7f08018c=2131231116;
        public static int drawable_7f080084=2131230852;
        public static int drawable_7f08018d=2131231117;
        public static int drawable_7f080085=2131230853;
        public static int drawable_7f080190=2131231120;
        public static int drawable_7f080086=2131230854;
        public static int drawable_7f080191=2131231121;
        public static int drawable_7f080087=2131230855;
        public static int drawable_7f0801b1=2131231153;
        public static int drawable_7f080088=2131230856;
        public static int drawable_7f0801b2=2131231154;
        public static int drawable_7f080089=2131230857;
        public static int drawable_7f0801cc=2131231180;
        public static int drawable_7f08008a=2131230858;
        public static int drawable_7f0801cd=2131231181;
        public static int drawable_7f08008b=2131230859;
        public static int drawable_7f0801dd=2131231197;
        public static int drawable_7f08008c=2131230860;
        public static int drawable_7f0801fe=2131231230;
        public static int drawable_7f08008d=2131230861;
        public static int drawable_7f080211=2131231249;
        public static int drawable_7f08008e=2131230862;
        public static int drawable_7f080212=2131231250;
        public static int drawable_7f08008f=2131230863;
        public static int drawable_7f080224=2131231268;
        public static int drawable_7f080090=2131230864;
        public static int drawable_7f080225=2131231269;
        public static int drawable_7f080091=2131230865;
        public static int drawable_7f080231=2131231281;
        /**
         * View ids of the image screen (layout activity_image), read under these names by
         * ImageActivity and PhotoCanvas.
         */
        public static int photoCanvas=R.id.photoCanvas;
        /**
         * These initializers run in declaration order during Drawables initialization, after the
         * literal fields above. Each stores the int that the matching R.id field holds at that
         * moment, so later reassigning a field here does not change R.id, and the reverse holds
         * too.
         */
        public static int adjustPanel=R.id.adjustPanel;
        public static int framePanel=R.id.framePanel;
        public static int toolPanel=R.id.toolPanel;
        public static int bottomBar=R.id.bottomBar;
        public static int previewContainer=R.id.previewContainer;
        public static int filterList=R.id.filterList;
        public static int frameList=R.id.frameList;
        public static int adjustButton=R.id.adjustButton;
        public static int frameButton=R.id.frameButton;
        public static int toolsButton=R.id.toolsButton;
        public static int sliderToggleButton=R.id.sliderToggleButton;
        public static int sliderCloseButton=R.id.sliderCloseButton;
        public static int sliderPanel=R.id.sliderPanel;
        public static int brightnessBar=R.id.brightnessBar;
        public static int intensityBar=R.id.intensityBar;
        public static int mainToolbar=R.id.mainToolbar;
        public static int eyedropperTopBar=R.id.eyedropperTopBar;
        public static int eyedropperOverlay=R.id.eyedropperOverlay;
        public static int undoButton=R.id.undoButton;
        public static int redoButton=R.id.redoButton;
        public static int backButton=R.id.backButton;
        public static int colorPickerButton=R.id.colorPickerButton;
        public static int eyedropperButton=R.id.eyedropperButton;
        public static int transformButton=R.id.transformButton;
        public static int resetButton=R.id.resetButton;
        public static int saveButton=R.id.saveButton;
        public static int attachButton=R.id.attachButton;
        public static int shareButton=R.id.shareButton;
        public static int cropButton=R.id.cropButton;
        public static int editButton=R.id.editButton;
        public static int filteredThumb=R.id.filteredThumb;
        public static int processedThumb=R.id.processedThumb;
        public static int originalThumb=R.id.originalThumb;
        public static int gradientThumb=R.id.gradientThumb;
        public static int gradientAltThumb=R.id.gradientAltThumb;
        public static int gradientMode0Thumb=R.id.gradientMode0Thumb;
        public static int gradientMode1Thumb=R.id.gradientMode1Thumb;
        public static int mosaicThumb=R.id.mosaicThumb;
        public static int patternThumb=R.id.patternThumb;
        public static int diagonalStripesThumb=R.id.diagonalStripesThumb;
        public static int reverseDiagonalStripesThumb=R.id.reverseDiagonalStripesThumb;
        public static int stripesThumb=R.id.stripesThumb;
        public static int stripesAltThumb=R.id.stripesAltThumb;
        public static int dottedGridThumb=R.id.dottedGridThumb;
        public static int solidThumb1=R.id.solidThumb1;
        public static int solidThumb2=R.id.solidThumb2;
        public static int paletteColorThumb1=R.id.paletteColorThumb1;
        public static int paletteColorThumb2=R.id.paletteColorThumb2;
        public static int paletteColorThumb3=R.id.paletteColorThumb3;
    }// class Drawables

    /**
     * integer_accent, integer_background and integer_band are used as color resources:
     * FrameCustomView and LauncherIconView pass them to getResources().getColor.
     */
    public static final class Integers{

        public static int integer_7f050036=2131034166;
        public static int integer_7f050037=2131034167;
        /**
         * integer_accent is the top stop of FrameCustomView's gradient and the color of
         * LauncherIconView's two vertical strokes.
         */
        public static int integer_accent=2131034168;
        /**
         * integer_background fills LauncherIconView's whole canvas and also colors its text, so
         * the text stands out only where it overlaps the white and band-colored strips.
         */
        public static int integer_background=2131034169;
        /**
         * integer_band colors the lower part of LauncherIconView's central strip, from the
         * vertical middle of the view down to the strip's bottom edge.
         */
        public static int integer_band=2131034170;
        public static int integer_7f050041=2131034177;
        public static int integer_7f050082=2131034242;
        public static int integer_7f05031f=2131034911;
    }// class Integers

    /**
     * Layout ids. Only activityImage is tied to a named layout; it is set from
     * R.layout.activity_image when Layouts is first initialized.
     */
    public static final class Layouts{

        public static int layout_7f0b001c=2131427356;
        public static int layout_7f0b001d=2131427357;
        public static int layout_7f0b001e=2131427358;
        public static int layout_7f0b0020=2131427360;
        public static int layout_7f0b0021=2131427361;
        public static int layout_7f0b0024=2131427364;
        public static int layout_7f0b0025=2131427365;
        public static int layout_7f0b0027=2131427367;
        public static int layout_7f0b0033=2131427379;
        public static int layout_7f0b003c=2131427388;
        public static int layout_7f0b004c=2131427404;
        public static int layout_7f0b004d=2131427405;
        public static int layout_7f0b004e=2131427406;
        public static int layout_7f0b0050=2131427408;
        public static int layout_7f0b0056=2131427414;
        public static int layout_7f0b0058=2131427416;
        public static int layout_7f0b0066=2131427430;
        public static int layout_7f0b009f=2131427487;
        public static int layout_7f0b00b1=2131427505;
        public static int layout_7f0b00b2=2131427506;
        public static int layout_7f0b00b3=2131427507;
        public static int layout_7f0b00bf=2131427519;
        public static int layout_7f0b00c0=2131427520;
        public static int activityImage=R.layout.activity_image;
    }// class Layouts

    /**
     * Holds a single raw resource id.
     */
    public static final class Raws{

        public static int raw_7f0d0001=2131558401;
    }// class Raws

    /**
     * String ids, with literal numbers first and then named fields set from R.string. The field
     * names differ from their R.string sources (rateMessage comes from image_rate_message), so a
     * search by resource name will not find these fields.
     */
    public static final class Strings{

        public static int string_7f100070=2131755120;
        public static int string_7f1000bd=2131755197;
        public static int string_7f100071=2131755121;
        public static int string_7f1000be=2131755198;
        public static int string_7f100072=2131755122;
        public static int string_7f1000bf=2131755199;
        public static int string_7f100073=2131755123;
        public static int string_7f1000c3=2131755203;
        public static int string_7f100074=2131755124;
        public static int string_7f1000c4=2131755204;
        public static int string_7f100075=2131755125;
        public static int string_7f1000c5=2131755205;
        public static int string_7f100076=2131755126;
        public static int string_7f1000c6=2131755206;
        public static int string_7f100077=2131755127;
        public static int string_7f1000c7=2131755207;
        public static int string_7f100078=2131755128;
        public static int string_7f1000c8=2131755208;
        public static int string_7f100079=2131755129;
        public static int string_7f1000c9=2131755209;
        public static int string_7f10007a=2131755130;
        public static int string_7f100118=2131755288;
        public static int string_7f10007c=2131755132;
        public static int string_7f10015d=2131755357;
        public static int string_7f10007d=2131755133;
        public static int string_7f10015e=2131755358;
        public static int string_7f10007e=2131755134;
        public static int string_7f10015f=2131755359;
        public static int string_7f10007f=2131755135;
        public static int string_7f100160=2131755360;
        public static int string_7f100080=2131755136;
        public static int string_7f100161=2131755361;
        public static int string_7f100081=2131755137;
        public static int string_7f100162=2131755362;
        public static int string_7f100082=2131755138;
        public static int string_7f100163=2131755363;
        public static int string_7f100083=2131755139;
        public static int string_7f100164=2131755364;
        public static int string_7f100084=2131755140;
        public static int string_7f100165=2131755365;
        public static int string_7f100085=2131755141;
        public static int string_7f100166=2131755366;
        public static int string_7f100088=2131755144;
        public static int string_7f100167=2131755367;
        public static int string_7f10008a=2131755146;
        public static int string_7f100168=2131755368;
        public static int string_7f10008d=2131755149;
        public static int string_7f10016a=2131755370;
        public static int string_7f10008e=2131755150;
        public static int string_7f10016b=2131755371;
        public static int string_7f10008f=2131755151;
        public static int string_7f100176=2131755382;
        public static int string_7f10001b=2131755035;
        public static int string_7f100090=2131755152;
        public static int string_7f10017f=2131755391;
        public static int string_7f10001c=2131755036;
        public static int string_7f100097=2131755159;
        public static int string_7f100181=2131755393;
        public static int string_7f100028=2131755048;
        public static int string_7f100098=2131755160;
        public static int string_7f100182=2131755394;
        public static int string_7f100029=2131755049;
        public static int string_7f100099=2131755161;
        public static int string_7f100184=2131755396;
        public static int string_7f10002a=2131755050;
        public static int string_7f10009a=2131755162;
        public static int string_7f100185=2131755397;
        public static int string_7f10002b=2131755051;
        public static int string_7f10009b=2131755163;
        public static int string_7f100188=2131755400;
        public static int string_7f10002c=2131755052;
        public static int string_7f1000a0=2131755168;
        public static int string_7f100189=2131755401;
        public static int string_7f10002d=2131755053;
        public static int string_7f1000a4=2131755172;
        public static int string_7f10018a=2131755402;
        public static int string_7f10002e=2131755054;
        public static int string_7f1000a9=2131755177;
        public static int string_7f10018c=2131755404;
        public static int string_7f10002f=2131755055;
        public static int string_7f1000aa=2131755178;
        public static int string_7f100198=2131755416;
        public static int string_7f100031=2131755057;
        public static int string_7f1000ad=2131755181;
        public static int string_7f100199=2131755417;
        public static int string_7f100034=2131755060;
        public static int string_7f1000ae=2131755182;
        public static int string_7f1001a1=2131755425;
        public static int string_7f10003c=2131755068;
        public static int string_7f1000af=2131755183;
        public static int string_7f1001a2=2131755426;
        public static int string_7f10003d=2131755069;
        public static int string_7f1000b0=2131755184;
        public static int string_7f1001a3=2131755427;
        public static int string_7f10003e=2131755070;
        public static int string_7f1000b1=2131755185;
        public static int string_7f1001a6=2131755430;
        public static int string_7f100050=2131755088;
        public static int string_7f1000b2=2131755186;
        public static int string_7f1001ad=2131755437;
        public static int string_7f100052=2131755090;
        public static int string_7f1000b3=2131755187;
        public static int string_7f1001b2=2131755442;
        public static int string_7f100067=2131755111;
        public static int string_7f1000b4=2131755188;
        public static int string_7f1001b3=2131755443;
        public static int string_7f100068=2131755112;
        public static int string_7f1000b5=2131755189;
        public static int string_7f1001b4=2131755444;
        public static int string_7f100069=2131755113;
        public static int string_7f1000b6=2131755190;
        public static int string_7f1001b5=2131755445;
        public static int string_7f10006a=2131755114;
        public static int string_7f1000b7=2131755191;
        public static int string_7f1001bb=2131755451;
        public static int string_7f10006b=2131755115;
        public static int string_7f1000b8=2131755192;
        public static int string_7f10006c=2131755116;
        public static int string_7f1000b9=2131755193;
        public static int string_7f10006d=2131755117;
        public static int string_7f1000ba=2131755194;
        public static int string_7f10006e=2131755118;
        public static int string_7f1000bb=2131755195;
        public static int string_7f10006f=2131755119;
        public static int string_7f1000bc=2131755196;
        /**
         * All named fields below read image_-prefixed strings except cancel, which reads
         * R.string.cancel.
         */
        public static int rateMessage=R.string.image_rate_message;
        public static int rateTitle=R.string.image_rate_title;
        public static int rateNow=R.string.image_rate_now;
        public static int rateLater=R.string.image_rate_later;
        public static int rateNever=R.string.image_rate_never;
        public static int unsavedChangesMessage=R.string.image_unsaved_changes;
        public static int exitConfirmMessage=R.string.image_exit_confirm;
        public static int nothingToUndo=R.string.image_nothing_to_undo;
        public static int nothingToRedo=R.string.image_nothing_to_redo;
        public static int attachFailed=R.string.image_attach_failed;
        public static int attachChooserTitle=R.string.image_attach_chooser;
        public static int shareText=R.string.image_share_text;
        public static int shareFailed=R.string.image_share_failed;
        public static int saveAndExit=R.string.image_save_and_exit;
        public static int exitWithoutSaving=R.string.image_exit_without_saving;
        public static int cancel=R.string.cancel;
        public static int yes=R.string.image_yes;
        public static int no=R.string.image_no;
        public static int saveFailed=R.string.image_save_failed;
        public static int savedTo=R.string.image_saved_to;
        public static int progressMessage=R.string.image_progress;
    }// class Strings

    /**
     * Four style ids with consecutive values, declared in ascending order.
     */
    public static final class Styles{

        public static int style_7f11000b=2131820555;
        public static int style_7f11000c=2131820556;
        public static int style_7f11000d=2131820557;
        public static int style_7f11000e=2131820558;
    }// class Styles

    /**
     * Follows the shape used with Context.obtainStyledAttributes: an array lists the attributes to
     * read, and each index constant gives one attribute's position in that array, and therefore in
     * the resulting TypedArray.
     */
    public static final class Styleables{

        public static int[] styleable_checkable={
            android.R.attr.checked
        };
        /**
         * 0 because android.R.attr.checked is the first and only entry of styleable_checkable.
         * Inserting an attribute ahead of it would mean updating this index.
         */
        public static int styleable_checkable_android_checked=0;
    }// class Styleables

    /**
     * Two theme ids held as literals, like the groups above.
     */
    public static final class Themes{

        public static int theme_7f130000=2131951616;
        public static int theme_7f130003=2131951619;
    }// class Themes

}// class ResourceIds
