/*
 * Declares the material and user endpoints as Retrofit methods. Each path is a segment,
 * ServerRepository.API_VERSION and an operation name, relative to the base URL given to
 * RetrofitKit.getService. GET lookups take query parameters keyed by Field constants.
 * saveUserIndustry, saveIndustryInfo and search take a prebuilt form RequestBody, and
 * uploadIndustryCollectionFile takes a multipart body. Gson parses responses into ResultDto, or
 * into ResultPagerDto for the two paged calls.
 */
package com.project.aimotech.basiclib.http.api.resource;

import com.project.aimotech.basiclib.http.Field;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.http.api.resource.dto.App;
import com.project.aimotech.basiclib.http.api.resource.dto.HotPropertyValue;
import com.project.aimotech.basiclib.http.api.resource.dto.Icon;
import com.project.aimotech.basiclib.http.api.resource.dto.IconSort;
import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.http.api.resource.dto.PropertyFilterGroup;
import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.basiclib.http.api.resource.dto.TempletSort;
import com.project.aimotech.basiclib.http.api.resource.dto.TypefaceSort;
import com.project.aimotech.basiclib.http.dto.ResultDto;
import com.project.aimotech.basiclib.http.dto.ResultPagerDto;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ResourceService {

    @GET("material/" + ServerRepository.API_VERSION + "/queryAllFacialGroup")
    Observable<ResultDto<List<IconSort>>> getIconSortList(@Query(Field.SN) String sn);

    /**
     * The group id is sent under the query key materialGroupId.
     */
    @GET("material/" + ServerRepository.API_VERSION + "/queryFacialByGroupId")
    Observable<ResultDto<List<Icon>>> getIconList(@Query(Field.SN) String sn, @Query(Field.MATERIAL_GROUPID) long id);

    @GET("material/" + ServerRepository.API_VERSION + "/listTypefaceWithGroup")
    Observable<ResultDto<List<TypefaceSort>>> getListTypefaceWithGroup(@Query(Field.SN) String sn);

    /**
     * The body is sent as built by ResourceApi, so the request's content type is the urlencoded
     * form type set on that RequestBody.
     */
    @POST("material/" + ServerRepository.API_VERSION + "/saveUserIndustry")
    Observable<ResultDto<String>> saveUserIndustry(@Body RequestBody body);


    @POST("material/" + ServerRepository.API_VERSION + "/uploadIndustryCollectionFile")
    Observable<ResultDto<String>> uploadIndustryCollectionFile(@Body MultipartBody body);

    @POST("material/" + ServerRepository.API_VERSION + "/saveIndustryInfo")
    Observable<ResultDto<String>> saveIndustryInfo(@Body RequestBody body);

    @GET("material/" + ServerRepository.API_VERSION + "/queryUserIndustry")
    Observable<ResultDto<List<Industry>>> queryUserIndustry(@Query(Field.SN) String sn);

    @GET("material/" + ServerRepository.API_VERSION + "/listIndustry")
    Observable<ResultDto<List<Industry>>> getIndustryList(@Query(Field.SN) String sn);

    /**
     * Template groups for the user's serial are parsed as Industry items, the same type as the
     * industry lists.
     */
    @GET("material/" + ServerRepository.API_VERSION + "/listTemplateGroupByUser")
    Observable<ResultDto<List<Industry>>> getSubIndustryList(@Query(Field.SN) String sn);

    @GET("material/" + ServerRepository.API_VERSION + "/queryTemplateByGroupId")
    Observable<ResultDto<List<Templet>>> getTemplateByGroupId(@Query(Field.SN) String sn, @Query(Field.MATERIAL_GROUPID) long id);

    @GET("material/" + ServerRepository.API_VERSION + "/queryAllTemplateGroup")
    Observable<ResultDto<List<TempletSort>>> getTempletList(@Query(Field.SN) String sn);

    /**
     * Returns ResultPagerDto rather than ResultDto, so it pairs with RetrofitKit.subscribePager.
     */
    @GET("material/" + ServerRepository.API_VERSION + "/listHotPropertyValue")
    Observable<ResultPagerDto<List<HotPropertyValue>>> listHotPropertyValue(@Query(Field.SN) String sn, @Query(Field.PAGE_SIZE) int pageSize, @Query(Field.PAGE_NUM) int pageNum);

    /**
     * Uses the query key keyWord, unlike the form key keyword used by search; Retrofit URL-encodes
     * the query value itself.
     */
    @GET("material/" + ServerRepository.API_VERSION + "/matchSearchKeyWord")
    Observable<ResultDto<Map<String, String[]>>> matchSearchKeyWord(@Query(Field.SN) String sn, @Query(Field.KEYWORD) String keyword);

    /**
     * Paged like listHotPropertyValue. The form body carries sn, keyword, pageNum, pageSize and an
     * optional valueIdsStr.
     */
    @POST("material/" + ServerRepository.API_VERSION + "/search")
    Observable<ResultPagerDto<List<Templet>>> search(@Body RequestBody body);

    @GET("material/" + ServerRepository.API_VERSION + "/listSearchProperty")
    Observable<ResultDto<List<PropertyFilterGroup>>> getFilterList(@Query(Field.SN) String sn);

    /**
     * A POST with no body: sn and materialId travel in the query string, as they do for
     * deleteDownloadTemplate.
     */
    @POST("material/" + ServerRepository.API_VERSION + "/downloadTemplate")
    Observable<ResultDto<String>> downloadTemplate(@Query(Field.SN) String sn, @Query(Field.MATERIAL_ID) String id);

    @POST("material/" + ServerRepository.API_VERSION + "/deleteDownloadTemplate")
    Observable<ResultDto<String>> deleteDownloadTemplate(@Query(Field.SN) String sn, @Query(Field.MATERIAL_ID) String id);

    /**
     * The path has an extra template/ segment, and the call sends only the id.
     */
    @GET("material/" + ServerRepository.API_VERSION + "/template/click")
    Observable<ResultDto<String>> templateClick(@Query(Field.ID) String id);

    /**
     * Lives under user/ rather than material/ and takes no parameters.
     */
    @GET("user/" + ServerRepository.API_VERSION + "/appInfo")
    Observable<ResultDto<App>> getAppInfo();

}
