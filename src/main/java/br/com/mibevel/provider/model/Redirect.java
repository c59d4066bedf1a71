/*
 * Describes where a tap or link should lead: a Type code taken from RedirectType, plus the data
 * that target needs, such as a content URL, custom page id, reference id, title or a
 * SearchCriteria. Gson fills it from JSON, and because Type is a boxed Integer an absent Type
 * stays null, which getType reports as NoTrackedActivity. RedirectType holds the int codes, and
 * getRedirectTypeValue turns a code into a readable name, folding any code it does not list into
 * "NoTrackedActivity".
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Redirect {

    /**
     * Every field is a reference type, so any key missing from the JSON leaves its field null.
     */
    @SerializedName("ContentUrl")
    @Expose
    private String ContentUrl;
    @SerializedName("CustomPageId")
    @Expose
    private Integer CustomPageId;
    @SerializedName("Id")
    @Expose
    private Integer Id;
    @SerializedName("ReferenceId")
    @Expose
    private Integer ReferenceId;
    @SerializedName("SearchCriteria")
    @Expose
    private SearchCriteria SearchCriteria;
    @SerializedName("Title")
    @Expose
    private String Title;
    /**
     * Type stays null when the JSON has no Type key; read it through getType, which substitutes a
     * default for null.
     */
    @SerializedName("Type")
    @Expose
    private Integer Type;

    /**
     * No-arg constructor for Gson and for callers that set fields one by one; Type stays null
     * until it is set.
     */
    public Redirect() {
    }

    /**
     * Builds a redirect with only a type; passing null gives the same getType result as the no-arg
     * constructor.
     */
    public Redirect(Integer type) {
        Type = type;
    }

    public String getContentUrl() {
        return ContentUrl;
    }

    public Integer getCustomPageId() {
        return CustomPageId;
    }

    public Integer getId() {
        return Id;
    }

    public Integer getReferenceId() {
        return ReferenceId;
    }

    /**
     * Returns the model class SearchCriteria; the fully qualified name sets the type apart from
     * the field of the same name.
     */
    public br.com.mibevel.provider.model.SearchCriteria getSearchCriteria() {
        return SearchCriteria;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * Unboxes Type and returns NoTrackedActivity (1000) when it is null; for example, new
     * Redirect().getType() is 1000 and new Redirect(7).getType() is 7.
     */
    public int getType() {
        return (Type == null) ? RedirectType.NoTrackedActivity : Type;
    }

    public void setContentUrl(String contentUrl) {
        ContentUrl = contentUrl;
    }

    public void setCustomPageId(Integer customPageId) {
        CustomPageId = customPageId;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public void setReferenceId(Integer referenceId) {
        ReferenceId = referenceId;
    }

    public void setSearchCriteria(br.com.mibevel.provider.model.SearchCriteria searchCriteria) {
        SearchCriteria = searchCriteria;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Takes a primitive int, so once Type is set through here it can no longer be null.
     */
    public void setType(int type) {
        Type = type;
    }

    /**
     * Int codes for Type. The first group runs from 0 to 61, with 33 to 36 unassigned, and a
     * second group runs from 1000 to 1008.
     */
    public static class RedirectType {
        public final static int Product = 0;
        public final static int Category = 1;
        public final static int Collection = 2;
        public final static int Fulltext = 3;
        public final static int AllStore = 4;
        public final static int Cart = 5;
        public final static int ClientOrders = 6;
        public final static int Hotsite = 7;
        public final static int Image = 8;
        public final static int Home = 9;
        public final static int Profile = 10;
        public final static int CategoryTree = 11;
        public final static int ShoppingList = 12;
        public final static int Configuration = 13;
        public final static int StoreMap = 14;
        public final static int CallCenter = 15;
        public final static int Magazine = 16;
        public final static int Settings = 17;
        public final static int Messages = 18;
        public final static int Favorites = 19;
        public final static int iOSMore = 20;
        public final static int CustomPage = 21;
        public final static int Notifications = 22;
        public final static int AppRate = 23;
        public final static int BugReport = 24;
        public final static int Logoff = 25;
        public final static int ChangeSalesChannel = 26;
        public final static int OrderList = 27;
        public final static int Ratings = 28;
        public final static int ExternalUrl = 29;
        public final static int BrandRedirect = 30;
        public final static int TechnicalAssistance = 31;
        public final static int CRMCobasi = 32;
        public final static int FrequentlyAskedQuestions = 37;
        public final static int Incident = 38;
        public final static int MibevelMagazine = 39;
        public final static int SAC = 40;
        public final static int EventAlbum = 41;
        public final static int RewardProgram = 42;
        public final static int PushList = 43;
        public final static int LookBook = 44;
        public final static int AlbumBrowser = 45;
        public final static int CategoryWithBanners = 46;
        public final static int ZenDeskChat = 47;
        public final static int ZenDeskSupport = 48;
        public final static int QrCodeScanner = 49;
        public final static int Subscription = 50;
        public final static int Reminder = 51;
        public final static int LiveStream = 52;
        public final static int InternalUrl = 53;
        public final static int PompeiaBlog = 54;
        public final static int PompeiaCard = 55;
        public final static int AugmentedReality = 56;
        public final static int ExternalApiSerasa = 57;
        public final static int Club = 58;
        public final static int Banner = 59;
        public final static int BrandsPage = 60;
        public final static int BrandsList = 61;
        /**
         * Second group of codes. Any new value must differ from every existing one, because the
         * switch below uses these constants as case labels and Java rejects duplicate labels.
         */
        public final static int SplashScreen = 1001;
        public final static int LoginWithBackButton = 1002;
        public final static int EditClientPassword = 1003;
        public final static int EditClient = 1004;
        public final static int DeepLink = 1005;
        public final static int Cashback = 1006;
        public final static int PDFView = 1007;
        public final static int SizeBay = 1008;
        /**
         * The code that getType reports when no Type is set; it has no case of its own in
         * getRedirectTypeValue and reaches the default branch.
         */
        public static final int NoTrackedActivity = 1000;

        /**
         * Maps a code to a String name, which for most codes is the constant's own name; for
         * example, 28 gives "Ratings" and 1005 gives "DeepLink". The order of the cases has no
         * effect on the result.
         */
        public static String getRedirectTypeValue(int redirectType) {
            switch (redirectType) {
                case Product:
                    return "Product";
                case Category:
                    return "Category";
                case Collection:
                    return "Collection";
                case Fulltext:
                    return "Fulltext";
                case AllStore:
                    return "AllStore";
                case Cart:
                    return "Cart";
                case ClientOrders:
                    return "ClientOrders";
                case Hotsite:
                    return "Hotsite";
                case Home:
                    return "Home";
                case Profile:
                    return "Profile";
                case CategoryTree:
                    return "CategoryTree";
                case ShoppingList:
                    return "ShoppingList";
                case Configuration:
                    return "Configuration";
                case StoreMap:
                    return "StoreMap";
                case CallCenter:
                    return "CallCenter";
                case Magazine:
                    return "Magazine";
                case Image:
                    return "Image";
                case Settings:
                    return "Settings";
                case Messages:
                    return "Messages";
                case Favorites:
                    return "Favorites";
                case iOSMore:
                    return "iOSMore";
                case CustomPage:
                    return "CustomPage";
                case Notifications:
                    return "Notifications";
                case AppRate:
                    return "AppRate";
                case BugReport:
                    return "BugReport";
                case Logoff:
                    return "Logoff";
                case ChangeSalesChannel:
                    return "ChangeSalesChannel";
                case OrderList:
                    return "OrderList";
                case Ratings:
                    return "Ratings";
                case ExternalUrl:
                    return "ExternalUrl";
                case BrandRedirect:
                    return "BrandRedirect";
                case SplashScreen:
                    return "SplashScreen";
                case LoginWithBackButton:
                    return "LoginWithBackButton";
                // EditClient (1004) and EditClientPassword (1003) both return "EditClient", so the
                // two cannot be told apart from this name.
                case EditClient:
                case EditClientPassword:
                    return "EditClient";
                case CRMCobasi:
                    return "CRMCobasi";
                case PushList:
                    return "PushList";
                case MibevelMagazine:
                    return "MibevelMagazine";
                case TechnicalAssistance:
                    return "TechnicalAssistance";
                case FrequentlyAskedQuestions:
                    return "FrequentlyAskedQuestions";
                case EventAlbum:
                    return "EventAlbum";
                case RewardProgram:
                    return "RewardProgram";
                case LookBook:
                    return "LookBook";
                case SAC:
                    return "SAC";
                case Incident:
                    return "Incident";
                case AlbumBrowser:
                    return "AlbumBrowser";
                case DeepLink:
                    return "DeepLink";
                case CategoryWithBanners:
                    return "CategoryWithBanners";
                case ZenDeskChat:
                    return "ZenDeskChat";
                case ZenDeskSupport:
                    return "ZenDeskSupport";
                case QrCodeScanner:
                    return "QrCodeScanner";
                case Subscription:
                    return "Subscription";
                case Reminder:
                    return "Reminder";
                case Cashback:
                    return "Cashback";
                case LiveStream:
                    return "LiveStream";
                case InternalUrl:
                    return "InternalUrl";
                case PDFView:
                    return "PDFView";
                case PompeiaBlog:
                    return "PompeiaBlog";
                case PompeiaCard:
                    return "PompeiaCard";
                case AugmentedReality:
                    return "AugmentedReality";
                case ExternalApiSerasa:
                    return "ExternalApiSerasa";
                case SizeBay:
                    return "SizeBay";
                // Any code without a case lands here: NoTrackedActivity, unassigned numbers such
                // as 33 or -1, and the declared Club, Banner, BrandsPage and BrandsList (58 to
                // 61). For example, getRedirectTypeValue(59) returns "NoTrackedActivity".
                default:
                    return "NoTrackedActivity";
            }
        }
    }

}
