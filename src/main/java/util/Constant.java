package util;

public class Constant {

    /**
     * The system property talberio.base_url, when set, points the app at another server (such as
     * the stub server on this machine); otherwise the default host is used.
     */
    public static String BASE_URL = System.getProperty("talberio.base_url", "https://charity-host.example/NGO/");
    /**
     * Both image roots are built from BASE_URL when this class loads, so reassigning BASE_URL
     * later leaves them unchanged.
     */
    public static String IMAGE_URL = BASE_URL +"uploads/events/";
    public static String Proflie_IMAGE_URL = BASE_URL +"uploads/profile_image/";

    /**
     * The endpoint names below have no leading slash, because BASE_URL already ends with one.
     */
    public static String LOGIN_URL = "loginApi";
    public static String REGISTRATION_URL = "registerApi";
    public static String UpcomingEventURL = "upcomingEvents";
    public static String PastEventURL = "pastEvents";
    public static String ParticipateURL = "invokeParticipant";
    public static String FcmNotifications = "fcmNotifications";
    public static String CauseURL = "causeMasterData";
    public static String BlogListURL = "blogList";
    public static String AddBlogURL = "blogNewContent";
    public static String ProfileURL = "myProfile";
    public static String forgotPassword = "forgotPassword";
    public static String EditProfileUrl = "editUser";
    public static String changePassword = "changePassword";
    public static String MySchedule = "mySchedule";


}
