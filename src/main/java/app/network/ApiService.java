/*
 * Declares the music service's HTTP endpoints as a Retrofit interface. Retrofit generates an
 * implementation in which each method builds one request and returns a Call that has not been
 * executed yet. Most methods send form-encoded fields; the rest use query strings, path segments,
 * a multipart body or a request object serialized by the configured converter. Many of them repeat
 * a common set of fields such as method, app_key, user_id, interface_id, session_id and lang_id.
 * Every method also sends a header_tag header, and the response body is converted into the model
 * bean named in its Call type.
 */
package app.network;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ua.alrarel.music.models.AgendaDetailBean;
import ua.alrarel.music.models.AirtimeRespBean;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.ArtistBean;
import ua.alrarel.music.models.ArtistSubBean;
import ua.alrarel.music.models.BaseBean;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.CategoryDetailBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.DashboardBean;
import ua.alrarel.music.models.DeviceRegistrationBean;
import ua.alrarel.music.models.DownloadUrlBean;
import ua.alrarel.music.models.ExploreBean;
import ua.alrarel.music.models.FeatureBean;
import ua.alrarel.music.models.FixedCategoryBean;
import ua.alrarel.music.models.OTPGenerateBean;
import ua.alrarel.music.models.OTPValidateBean;
import ua.alrarel.music.models.OnNetCheckBean;
import ua.alrarel.music.models.PackDataListBean;
import ua.alrarel.music.models.ProfileQueryBean;
import ua.alrarel.music.models.RadioBean;
import ua.alrarel.music.models.SearchBean;
import ua.alrarel.music.models.SongUrlBean;
import ua.alrarel.music.models.SyncBean;
import ua.alrarel.music.models.VideoStreamBean;
import ua.alrarel.music.models.request.StreamDataRequestBean;
import ua.alrarel.music.models.request.SubscriptionRequestBean;

public interface ApiService {

    /**
     * Nothing is sent until the returned Call is executed or enqueued, and each Call can run only
     * once, so a retry needs call.clone(). The int header value goes out as its decimal text, for
     * example 3 becomes "header_tag: 3". Form fields whose argument is null are left out of the
     * body instead of being sent empty.
     */
    @FormUrlEncoded
    @POST("ucell_cs/get_dashboard_data")
    Call<DashboardBean> fetchDashboardData(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("content_type") String contentType
    );

    /**
     * Posts a single category_id together with the common session fields. The result is a
     * CategoryDetailBean, whereas the paging endpoints further down return CategoryBean.
     */
    @FormUrlEncoded
    @POST("ucell_cs/getCategoryData")
    Call<CategoryDetailBean> fetchCategoryData(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("category_id") String categoryId
    );

    /**
     * Looks up one artist by artist_id. The caller supplies the id as a String, so a numeric id
     * has to be converted before the call.
     */
    @FormUrlEncoded
    @POST("ucell_cs/getArtistDetails")
    Call<ArtistBean> fetchArtistDetails(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("artist_id") String artistId
    );

    /**
     * Pages through one category of an artist, using both artist_id and category_id. current_count
     * is a String form field, so a caller holding an int count passes String.valueOf(count).
     */
    @FormUrlEncoded
    @POST("ucell_cs/getArtistCatMore")
    Call<CategoryBean> fetchArtistCategoryPage(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("artist_id") String artistId,
            @Field("category_id") String categoryId,
            @Field("current_count") String currentCount
    );

    /**
     * Uses the same artist_id and category_id pair as fetchArtistCategoryPage but sends no
     * current_count and is parsed as ArtistSubBean. It is the unpaged counterpart of that method.
     */
    @FormUrlEncoded
    @POST("ucell_cs/getArtistCat")
    Call<ArtistSubBean> fetchArtistCategories(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("artist_id") String artistId,
            @Field("category_id") String categoryId
    );

    /**
     * Shares the get_more_data path with fetchMoreCategoryContent. This variant sends no
     * category_type field. Retrofit writes form fields in parameter order, so the body reads
     * ...category_id, current_count, content_type, is_playlist_cat.
     */
    @FormUrlEncoded
    @POST("ucell_cs/get_more_data")
    Call<CategoryBean> fetchMoreContent(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("category_id") String categoryId,
            @Field("current_count") String currentCount,
            @Field("content_type") String contentType,
            @Field("is_playlist_cat") String isPlaylistCat
    );

    /**
     * Hits the same path as fetchMoreContent but adds category_type and moves current_count to the
     * end of the body. Because a null category_type is simply omitted, passing null here yields
     * the same field set as fetchMoreContent.
     */
    @FormUrlEncoded
    @POST("ucell_cs/get_more_data")
    Call<CategoryBean> fetchMoreCategoryContent(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("category_id") String categoryId,
            @Field("category_type") String categoryType,
            @Field("content_type") String contentType,
            @Field("is_playlist_cat") String isPlaylistCat,
            @Field("current_count") String currentCount
    );

    /**
     * The search text is form-encoded by OkHttp, so characters such as & are escaped (for example
     * "a&b" goes out as a%26b) and cannot split the field.
     */
    @FormUrlEncoded
    @POST("ucell_search/suggestions")
    Call<SearchBean> fetchSearchSuggestions(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("search_string") String searchString
    );

    /**
     * Search restricted to one search_category, paged with current_count. The response is parsed
     * as DashboardBean, the same type as searchAll and fetchDashboardData.
     */
    @FormUrlEncoded
    @POST("ucell_search/searchSpecific")
    Call<DashboardBean> searchSpecific(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("search_string") String searchString,
            @Field("search_category") String searchCategory,
            @Field("current_count") String currentCount
    );

    /**
     * Unpaged search across everything. It sends only search_string beyond the common fields and
     * returns a DashboardBean.
     */
    @FormUrlEncoded
    @POST("ucell_search/searchAll")
    Call<DashboardBean> searchAll(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("search_string") String searchString
    );

    /**
     * Registers the device and sends its platform details, such as OS, screen size, version code
     * and device_token. Unlike most methods here it sends no session_id, so it does not depend on
     * an earlier session. All dimensions and versions are Strings, so a width of 1080 must be
     * passed as "1080".
     */
    @FormUrlEncoded
    @POST("ucell_rs/device_management")
    Call<DeviceRegistrationBean> registerDevice(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("app_version") String appVersion,
            @Field("os_type") String osType,
            @Field("os_version") String osVersion,
            @Field("device_screen_width") String deviceScreenWidth,
            @Field("device_screen_height") String deviceScreenHeight,
            @Field("android_version_code") String androidVersionCode,
            @Field("device_token") String deviceToken,
            @Field("device_name") String deviceName,
            @Field("lang_id") String langId
    );

    /**
     * Starts the login by sending msisdn, country_code, mode and otpReqType, and parses the reply
     * as OTPGenerateBean. There is no session_id among its fields.
     */
    @FormUrlEncoded
    @POST("ucell_rs/login")
    Call<OTPGenerateBean> login(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("mode") String mode,
            @Field("msisdn") String msisdn,
            @Field("country_code") String countryCode,
            @Field("interface_id") String interfaceId,
            @Field("lang_id") String langId,
            @Field("otpReqType") String otpReqType
    );

    /**
     * A form-encoded PUT that takes the access token as a path segment. Path values are
     * URL-encoded by default, so a token containing "/" is sent as %2F and stays one segment. A
     * null token makes Retrofit throw instead of building the URL.
     */
    @FormUrlEncoded
    @PUT("ucell_rs/otp/regenerate/{accessToken}")
    Call<OTPGenerateBean> regenerateOtp(
            @Header("header_tag") int headerTag,
            @Path(value = "accessToken") String accessToken,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("mode") String mode,
            @Field("msisdn") String msisdn,
            @Field("country_code") String countryCode,
            @Field("interface_id") String interfaceId,
            @Field("lang_id") String langId,
            @Field("otpReqType") String otpReqType
    );

    /**
     * Submits the otp for checking under the same path-token scheme as regenerateOtp. The Java
     * parameter hasTrialFeature is sent under the wire name is_trial_feature. The fields mode,
     * msisdn, country_code and otpReqType match those of login.
     */
    @FormUrlEncoded
    @PUT("ucell_rs/otp/validate/{accessToken}")
    Call<OTPValidateBean> validateOtp(
            @Header("header_tag") int headerTag,
            @Path(value = "accessToken") String accessToken,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("mode") String mode,
            @Field("msisdn") String msisdn,
            @Field("country_code") String countryCode,
            @Field("otp") String otp,
            @Field("is_trial_feature") String hasTrialFeature,
            @Field("interface_id") String interfaceId,
            @Field("lang_id") String langId,
            @Field("otpReqType") String otpReqType
    );

    @Multipart
    @PUT(value = "ucell_rs/profile/update_user_profile")
    Call<OTPValidateBean> updateUserProfile(
            @Header("header_tag") int headerTag,
            @Part(value = "method") RequestBody method,
            @Part(value = "app_key") RequestBody appKey,
            @Part(value = "user_id") RequestBody userId,
            @Part(value = "interface_id") RequestBody interfaceId,
            @Part(value = "session_id") RequestBody sessionId,
            @Part(value = "is_profile_pic_update") RequestBody isProfileUpdate,
            @Part(value = "user_name") RequestBody userName,
            @Part(value = "email") RequestBody email,
            @Part(value = "lang_id") RequestBody langId,
            @Part(value = "profile_orientation") RequestBody orientation,
            @Part(value = "msisdn") RequestBody msisdn,
            @Part MultipartBody.Part file);

    /**
     * Sends report_id and feedback_message. The result is parsed as the generic BaseBean, as it is
     * for the other write-only calls here.
     */
    @FormUrlEncoded
    @POST("ucell_rs/feedback")
    Call<BaseBean> submitFeedback(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("interface_id") String interfaceId,
            @Field("msisdn") String msisdn,
            @Field("report_id") String reportId,
            @Field("feedback_message") String feedbackMessage
    );

    /**
     * A PUT with no body annotation, so every value goes in the query string and Retrofit attaches
     * an empty request body. Query parameters with null values are dropped from the URL.
     */
    @PUT("ucell_rs/sign-out")
    Call<BaseBean> signOut(
            @Header("header_tag") int headerTag,
            @Query("method") String method,
            @Query("app_key") String appKey,
            @Query("user_id") String userId,
            @Query("interface_id") String interfaceId,
            @Query("session_id") String sessionId,
            @Query("lang_id") String langId
    );

    /**
     * Sends the push_notify_enabled flag as a String form field, so whatever text the caller
     * passes is what the server receives.
     */
    @FormUrlEncoded
    @POST("ucell_rs/profile/update_notification_status")
    Call<BaseBean> updateNotificationStatus(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("push_notify_enabled") String pushNotifyEnabled
    );

    /**
     * A GET whose values all go in the query string, including tenantId and flowType, which no
     * other method sends. It has no user_id or session_id, so a caller can use it before logging
     * in. Either msisdn or email can be left null, which leaves it out of the URL.
     */
    @GET("ucell_rs/fetchLoginValidity")
    Call<OnNetCheckBean> checkLoginValidity(
            @Header("header_tag") int headerTag,
            @Query("tenantId") String tenantId,
            @Query("app_key") String appKey,
            @Query("lang_id") String langId,
            @Query("interface_id") String interfaceId,
            @Query("flowType") String flowType,
            @Query("country_code") String countryCode,
            @Query("msisdn") String msisdn,
            @Query("email") String email
    );

    /**
     * Posts msisdn and user_name along with the common session fields, and returns a FeatureBean.
     */
    @FormUrlEncoded
    @POST("ucell_rs/profile/app_feature_list")
    Call<FeatureBean> fetchFeatureList(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("msisdn") String msisdn,
            @Field("user_name") String userName,
            @Field("lang_id") String langId
    );

    /**
     * Profile query under the ucell_ps prefix. Here session_id comes before interface_id in the
     * body, which only changes the order of the form fields, not what is sent.
     */
    @FormUrlEncoded
    @POST("ucell_ps/ucell-profile-query")
    Call<ProfileQueryBean> queryProfile(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("session_id") String sessionId,
            @Field("interface_id") String interfaceId,
            @Field("lang_id") String langId,
            @Field("user_name") String userName
    );

    /**
     * The SubscriptionRequestBean is serialized by the converter configured on the Retrofit
     * instance, not form-encoded. Its JSON or other shape therefore depends on that converter.
     */
    @POST("ucell_ps/ucell-pack-update")
    Call<AirtimeRespBean> updatePack(
            @Header("header_tag") int headerTag,
            @Body SubscriptionRequestBean subscriptionRequestBean
    );

    /**
     * Takes the same request bean type and returns the same AirtimeRespBean as updatePack, but
     * posts to a different path. Which operation runs depends only on the method the caller picks.
     */
    @POST("ucell_ps/payment-init-airtime")
    Call<AirtimeRespBean> initAirtimePayment(
            @Header("header_tag") int headerTag,
            @Body SubscriptionRequestBean subscriptionRequestBean
    );

    /**
     * Lists subscription packs. The has_free_subs and is_change_subs flags are free-form Strings
     * and are sent exactly as given.
     */
    @FormUrlEncoded
    @POST("ucell_ps/subscription")
    Call<PackDataListBean> fetchSubscriptions(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("session_id") String sessionId,
            @Field("interface_id") String interfaceId,
            @Field("has_free_subs") String hasFreeSubs,
            @Field("lang_id") String langId,
            @Field("is_change_subs") String isChangeSubs
    );

    /**
     * Uses the content/ path prefix rather than a ucell_ one. It sends only the common session
     * fields and parses the reply as FixedCategoryBean.
     */
    @FormUrlEncoded
    @POST("content/dashboard")
    Call<FixedCategoryBean> fetchDashboard(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId
    );

    /**
     * Fetches the detail of one item. It needs both content_type and content_id, since the same id
     * field is shared across content kinds.
     */
    @FormUrlEncoded
    @POST("ucell_cs/contentDtl")
    Call<ContentBean> fetchContentDetail(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("content_type") String contentType,
            @Field("content_id") String contentId
    );

    /**
     * Pages through the user's favourites with current_count. favourite_category_type selects
     * which kind of favourite list comes back.
     */
    @FormUrlEncoded
    @POST("ucell_cs/favourite")
    Call<CollectionDataBean> fetchFavourites(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("current_count") String currentCount,
            @Field("favourite_category_type") String favouriteCategoryType
    );

    /**
     * Sends only the common session fields and parses the reply into the same CollectionDataBean
     * as fetchFavourites.
     */
    @FormUrlEncoded
    @POST("ucell_cs/songlist")
    Call<CollectionDataBean> fetchSongList(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId
    );

    /**
     * Pages through an album's content, with album_id as the last form field.
     */
    @FormUrlEncoded
    @POST("ucell_cs/getAlbumContent")
    Call<AlbumDataBean> fetchAlbumContent(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("content_type") String contentType,
            @Field("current_count") String currentCount,
            @Field("album_id") String albumId
    );

    /**
     * Shares AlbumDataBean with fetchAlbumContent. The is_user_playlist flag goes along with
     * playlist_id, so the same endpoint serves more than one kind of playlist.
     */
    @FormUrlEncoded
    @POST("ucell_cs/getPlaylistSongs")
    Call<AlbumDataBean> fetchPlaylistSongs(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("current_count") String currentCount,
            @Field("content_type") String contentType,
            @Field("is_user_playlist") String isUserPlaylist,
            @Field("playlist_id") String playlistId
    );

    /**
     * Pages the radio list with current_count and returns a RadioBean.
     */
    @FormUrlEncoded
    @POST("ucell_cs/getRadioList")
    Call<RadioBean> fetchRadioList(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("current_count") String currentCount
    );

    /**
     * The path has no ucell_ prefix, so it resolves directly under the base URL. It sends
     * artist_id, agenda_id and agenda_type.
     */
    @FormUrlEncoded
    @POST("agendas")
    Call<AgendaDetailBean> fetchAgendas(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("artist_id") String artistId,
            @Field("agenda_id") String agendaId,
            @Field("agenda_type") String agendaType
    );

    /**
     * Pages agendas for an artist and returns ArtistSubBean, the same type as
     * fetchArtistCategories. The is_generic flag is passed through as text.
     */
    @FormUrlEncoded
    @POST("ucell_cs/getAgendasAll")
    Call<ArtistSubBean> fetchAllAgendas(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("artist_id") String artistId,
            @Field("current_count") String currentCount,
            @Field("is_generic") String isGeneric
    );

    /**
     * Same fields and response type as fetchRadioDetail, but a different path. client_time is a
     * String, so the caller decides its format before the call.
     */
    @FormUrlEncoded
    @POST("ucell_cs/getRelatedRadioList")
    Call<RadioBean> fetchRelatedRadios(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("radio_id") String radioId,
            @Field("client_time") String clientTime,
            @Field("content_type") String contentType
    );

    /**
     * Fetches one radio by radio_id. It sends client_time and content_type exactly as
     * fetchRelatedRadios does.
     */
    @FormUrlEncoded
    @POST("ucell_cs/getRadioDtl")
    Call<RadioBean> fetchRadioDetail(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("radio_id") String radioId,
            @Field("client_time") String clientTime,
            @Field("content_type") String contentType
    );

    /**
     * Shares the ucell_cs/ad path with fetchAd but sends only content_type beyond the common
     * fields. The reply is parsed as RadioBean.
     */
    @FormUrlEncoded
    @POST("ucell_cs/ad")
    Call<RadioBean> fetchContentAd(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("content_type") String contentType
    );

    /**
     * Same path as fetchContentAd, with ad_id, ad_type, pack_id, pack_type and play_duration
     * added. Any of these passed as null is omitted, so the two methods differ only in which
     * fields reach the server.
     */
    @FormUrlEncoded
    @POST("ucell_cs/ad")
    Call<RadioBean> fetchAd(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("ad_id") String adId,
            @Field("ad_type") String adType,
            @Field("pack_id") String packId,
            @Field("pack_type") String packType,
            @Field("play_duration") String playDuration
    );

    /**
     * A GET in which quality and contentId are encoded path segments, for example quality "high"
     * and id "42" give ucell_cs/getDownloadData/high/42. A null for either path value throws at
     * call time.
     */
    @GET("ucell_cs/getDownloadData/{quality}/{contentId}")
    Call<DownloadUrlBean> getDownloadUrl(
            @Header("header_tag") int headerTag,
            @Path(value = "quality") String quality,
            @Path(value = "contentId") String contentId,
            @Query("user_id") String userId,
            @Query("interface_id") String interfaceId,
            @Query("lang_id") String langId,
            @Query("content_type") String contentType,
            @Query("msisdn") String msisdn
    );

    /**
     * A PUT with downloadId in the path and every other value in the query string, and an empty
     * body. successful_download is sent as the text the caller gives.
     */
    @PUT(value = "ucell_cs/downloadStatus/{downloadId}")
    Call<BaseBean> updateDownloadStatus(
            @Header("header_tag") int headerTag,
            @Path(value = "downloadId") String downloadId,
            @Query("method") String method,
            @Query("app_key") String appKey,
            @Query("user_id") String userId,
            @Query("lang_id") String langId,
            @Query("msisdn") String msisdn,
            @Query("successful_download") String successfulDownload
    );

    /**
     * Sends the same fields, in the same order, as fetchMoreCategoryContent, but to the
     * getCategoryContent path.
     */
    @FormUrlEncoded
    @POST("ucell_cs/getCategoryContent")
    Call<CategoryBean> fetchCategoryContent(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("category_id") String categoryId,
            @Field("category_type") String categoryType,
            @Field("content_type") String contentType,
            @Field("is_playlist_cat") String isPlaylistCat,
            @Field("current_count") String currentCount
    );

    /**
     * A GET carrying every value in the query string, so each is percent-encoded into the URL. The
     * Java parameter isSmileFeatureEnable goes out as is_smil_feature_enable. The reply is a
     * SongUrlBean.
     */
    @GET("ucell_cs/Stream/stream_song")
    Call<SongUrlBean> streamSong(
            @Header("header_tag") int headerTag,
            @Query("method") String method,
            @Query("app_key") String appKey,
            @Query("user_id") String userId,
            @Query("interface_id") String interfaceId,
            @Query("session_id") String sessionId,
            @Query("lang_id") String langId,
            @Query("content_type") String contentType,
            @Query("is_preview_content") String isPreviewContent,
            @Query("content_id") String contentId,
            @Query("is_smil_feature_enable") String isSmileFeatureEnable,
            @Query("msisdn") String msisdn,
            @Query("user_name") String userName
    );

    /**
     * Mirrors streamSong for video but adds a quality query parameter and sends no
     * is_smil_feature_enable. Note that content_id and is_preview_content appear in the opposite
     * order to streamSong.
     */
    @GET("ucell_cs/Stream/stream_video")
    Call<VideoStreamBean> streamVideo(
            @Header("header_tag") int headerTag,
            @Query("method") String method,
            @Query("app_key") String appKey,
            @Query("user_id") String userId,
            @Query("interface_id") String interfaceId,
            @Query("session_id") String sessionId,
            @Query("lang_id") String langId,
            @Query("content_type") String contentType,
            @Query("content_id") String contentId,
            @Query("is_preview_content") String isPreviewContent,
            @Query("msisdn") String msisdn,
            @Query("user_name") String userName,
            @Query("quality") String quality
    );

    /**
     * Posts a StreamDataRequestBean serialized by the configured converter rather than form
     * fields. The reply is parsed as SyncBean.
     */
    @POST("ucell_cs/endStream")
    Call<SyncBean> endStream(
            @Header("header_tag") int headerTag,
            @Body StreamDataRequestBean streamDataRequestBean
    );

    /**
     * Sends only the common session fields and returns an ExploreBean.
     */
    @FormUrlEncoded
    @POST("ucell_cs/exploreKisom")
    Call<ExploreBean> fetchExplore(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId
    );

    /**
     * Posts to ucell_cs/getArtistList even though the method is named fetchListDescription. It
     * takes the same four extra fields as fetchMoreContent and is parsed as CategoryBean.
     */
    @FormUrlEncoded
    @POST("ucell_cs/getArtistList")
    Call<CategoryBean> fetchListDescription(
            @Header("header_tag") int headerTag,
            @Field("method") String method,
            @Field("app_key") String appKey,
            @Field("user_id") String userId,
            @Field("interface_id") String interfaceId,
            @Field("session_id") String sessionId,
            @Field("lang_id") String langId,
            @Field("category_id") String categoryId,
            @Field("current_count") String currentCount,
            @Field("content_type") String contentType,
            @Field("is_playlist_cat") String isPlaylistCat
    );
}
