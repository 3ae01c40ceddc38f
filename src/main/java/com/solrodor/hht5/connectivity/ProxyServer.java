/*
 * Wraps one shared HttpClient and turns each business operation into a request against a fixed
 * /gwproxy path on the configured proxy server. Most methods serialize their argument with
 * JsonConverter and post it through sendRequestGetResponse, while a few download endpoints call
 * getResponse with no body. Some methods send a plain string as the raw body instead of encoding
 * it as JSON. Some return the HttpResponseResult untouched for the caller to inspect. Others parse
 * the body into a typed object and fall back to an empty value or false when the result is FAILED.
 * Credentials live on the shared client: the constructor applies the session account, and login
 * replaces it for every later call.
 */
package com.solrodor.hht5.connectivity;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.solrodor.hht5.contracts.customer.AbnormalAttention;
import com.solrodor.hht5.contracts.customer.CustomerChangeType;
import com.solrodor.hht5.contracts.customer.PotentialVip;
import com.solrodor.hht5.contracts.database.UpdateRequest;
import com.solrodor.hht5.contracts.database.UpdateResponse;
import com.solrodor.hht5.contracts.delivery.ConvenienceDelivery;
import com.solrodor.hht5.contracts.delivery.DeliveryResult;
import com.solrodor.hht5.contracts.delivery.effectiveness.QueryProductEffectiveness;
import com.solrodor.hht5.contracts.device.DeviceInfo;
import com.solrodor.hht5.contracts.device.DeviceStatus;
import com.solrodor.hht5.contracts.exchangerate.Currency;
import com.solrodor.hht5.contracts.finance.RealGathering;
import com.solrodor.hht5.contracts.finance.RealGatheringUpload;
import com.solrodor.hht5.contracts.finance.ReceivableUpload;
import com.solrodor.hht5.contracts.invoice.InvoiceLoadInfo;
import com.solrodor.hht5.contracts.login.ClientInfo;
import com.solrodor.hht5.contracts.order.OrderIdentifier;
import com.solrodor.hht5.contracts.order.SecondTierFeederService;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.contracts.order.TransferHeavyCargo;
import com.solrodor.hht5.contracts.problemList.LostProblem;
import com.solrodor.hht5.contracts.problemList.ProblemAppeal;
import com.solrodor.hht5.contracts.store.GSCRequest;
import com.solrodor.hht5.contracts.waybill.CargoPrice;
import com.solrodor.hht5.contracts.waybill.ElectronicWaybillDto;
import com.solrodor.hht5.contracts.waybill.FreightQueryCondition;
import com.solrodor.hht5.domain.Grownup;
import com.solrodor.hht5.domain.HttpResponseResult;
import com.solrodor.hht5.domain.InvoiceRecord;
import com.solrodor.hht5.domain.QueryWaybill;
import com.solrodor.hht5.domain.ResponseResult;
import com.solrodor.hht5.domain.SFTicketUpload;
import com.solrodor.hht5.domain.UploadTrackingPackage;
import com.solrodor.hht5.query.problem.ProblemType;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Configuration;
import com.solrodor.hht5.util.DeviceUtil;
import com.solrodor.hht5.util.JsonConverter;
import com.solrodor.hht5.util.PropertyUtil;
import com.solrodor.hht5.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProxyServer {
    /**
     * The only transport for every method. Account ID and password set on it by the constructor or
     * by login stay in force for all later requests on this instance.
     */
    private HttpClient httpClient;

    /**
     * The encryption flag and the server address are read once here, so a later change to either
     * does not affect an existing instance.
     */
    public ProxyServer() {
        DataServer.ServerAddress serverAddress = Configuration.getProxyServerAddress();
        boolean encrypted = PropertyUtil.propertyUtil().isFeatureEnabled("feature.encryption.enabled");
        this.httpClient = new HttpClient(serverAddress.ipAddress, serverAddress.port, encrypted);

        // This must run after the client is created, because applyUsernameAndPassword writes onto
        // httpClient.
        String accountId = Configuration.getLogInSessionAccountID();
        String accountPassword = Configuration.getLoginSessionAccountPassword();
        this.applyUsernameAndPassword(accountId, accountPassword);
    }

    public HttpResponseResult uploadShipmentResult(ShipmentResult shipmentResult) {
        String actionUrl = "/gwproxy/order/upload";
        return this.getHttpResponseResult(actionUrl, shipmentResult);
    }

    public HttpResponseResult queryRoutesByWaybillNumber(String waybillNumber) {
        QueryWaybill queryWaybill = new QueryWaybill(waybillNumber);
        return this.getHttpResponseResult("/gwproxy/waybill/query", queryWaybill);
    }

    public HttpResponseResult loadInvoice(String employeeNumber, String department) {
        InvoiceLoadInfo invoiceLoadInfo = new InvoiceLoadInfo(employeeNumber, department);
        return this.getHttpResponseResult("/gwproxy/invoicesegment/download", invoiceLoadInfo);
    }

    /**
     * Posts an empty body with type=new. rePullOrder asks for type=all on the same path, but
     * through getResponse with no body.
     */
    public HttpResponseResult loadOrder() {
        String actionUrl = String.format("/gwproxy/order/download?type=%s", "new");
        return this.httpClient.sendRequestGetResponse(actionUrl, "");
    }

    /**
     * The caller's object is changed for the moment of serialization, so it should not be read by
     * another thread while this method runs.
     */
    public HttpResponseResult responseOrderIdentifier(OrderIdentifier orderIdentifier) {
        // The request carries the dispatch time as created time; the original value is restored afterwards.
        Date createdTime = orderIdentifier.getCreatedTime();
        orderIdentifier.setCreatedTime(orderIdentifier.getDispTime());
        String orderIdentifierJson = JsonConverter.convertObjectToJson(orderIdentifier);
        orderIdentifier.setCreatedTime(createdTime);

        String actionUrl = "/gwproxy/order/response";
        return this.httpClient.sendRequestGetResponse(actionUrl, orderIdentifierJson);
    }

    public HttpResponseResult queryCODContact(String waybillNumber, String employeeId) {
        QueryCodContact queryCODcontact = new QueryCodContact(waybillNumber, employeeId);
        return this.getHttpResponseResult("/gwproxy/cod/query", queryCODcontact);
    }

    public HttpResponseResult queryCustomerCardNumberMessage(String customerCardNumber) {
        com.solrodor.hht5.domain.CustomerNumber customerNumber = new com.solrodor.hht5.domain.CustomerNumber(customerCardNumber);
        return this.getHttpResponseResult("/gwproxy/customer/query", customerNumber);
    }

    /**
     * When the device is offline this returns the shared exception result before any credentials
     * are changed, so the previous account stays in place.
     */
    public HttpResponseResult login(String accountID, String password) {
        if (!DeviceUtil.networkConnected()) {
            return HttpResponseResult.RESPONSE_EXCEPTION_RESULT;
        }
        // The new credentials are applied before the request is sent and stay applied even if the
        // login request fails.
        this.applyUsernameAndPassword(accountID, password);
        String imsi = DeviceUtil.getIMSI();
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setImsi(imsi);
        clientInfo.setIp(DeviceUtil.getIp());
        clientInfo.setDeviceType("HHT5");
        // The IMSI is sent again as the phone field only on devices that are not HHT5 and only
        // when the phone-validation feature is on; otherwise the phone field is left unset.
        if (this.needToValidatePhoneNumber()) {
            clientInfo.setPhone(imsi);
        }
        String clientInfoJson = JsonConverter.convertObjectToJson(clientInfo);
        return this.httpClient.sendRequestGetResponse("/gwproxy/user/login", clientInfoJson);
    }

    private boolean needToValidatePhoneNumber() {
        return !DeviceUtil.isHHT5Device() && PropertyUtil.propertyUtil().isFeatureEnabled("feature.login.validate.phone.enabled");
    }

    public HttpResponseResult uploadDeliveryResult(DeliveryResult deliveryResult) {
        String deliveryResultJson = JsonConverter.convertObjectToJson(deliveryResult);
        return this.httpClient.sendRequestGetResponse("/gwproxy/delivery/upload", deliveryResultJson);
    }

    public HttpResponseResult queryDeliveryEffectiveness(QueryProductEffectiveness queryProductEffectiveness) {
        return this.getHttpResponseResult("/gwproxy/product/efficiency/city", queryProductEffectiveness);
    }

    /**
     * Handles any argument type, including String. A string passed here goes through
     * JsonConverter, whereas queryCustomerLayer, queryDetail, queryRealGathering and
     * queryAlreadyGathering send their string as the raw body.
     */
    private<T> HttpResponseResult getHttpResponseResult(String actionUrl, T object) {
        String objectJson = JsonConverter.convertObjectToJson(object);
        return this.httpClient.sendRequestGetResponse(actionUrl, objectJson);
    }

    private void applyUsernameAndPassword(String accountID, String password) {
        this.httpClient.setAccountID(accountID);
        this.httpClient.setAccountPassword(password);
    }

    /**
     * The result type is not checked, so a failed request still goes to convertJsonToObject with
     * whatever body came back.
     */
    public UpdateResponse syncUpdateDatabase(UpdateRequest updateRequest) {
        String objectJson = JsonConverter.convertObjectToJson(updateRequest);
        HttpResponseResult httpResponseResult = this.httpClient.sendRequestGetResponse("/gwproxy/database/update", objectJson);
        return JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(), TypeToken.get(UpdateResponse.class));
    }

    public HttpResponseResult uploadDeviceInfo(DeviceInfo deviceInfo) {
        String deviceInfoJson = JsonConverter.convertObjectToJson(deviceInfo);
        return this.httpClient.sendRequestGetResponse("/gwproxy/deviceinfo/gather", deviceInfoJson);
    }

    public HttpResponseResult uploadTrackingPackage(UploadTrackingPackage uploadTrackingPackage) {
        String objectJson = JsonConverter.convertObjectToJson(uploadTrackingPackage);
        return this.httpClient.sendRequestGetResponse("/gwproxy/trackingpackage/upload", objectJson);

    }

    public HttpResponseResult uploadInvoiceRecord(InvoiceRecord invoiceRecord) {
        String invoiceRecordJson = JsonConverter.convertObjectToJson(invoiceRecord);
        return this.httpClient.sendRequestGetResponse("/gwproxy/invoice/upload", invoiceRecordJson);
    }

    /**
     * Uses getResponse, so no request body is sent. A FAILED result or a blank body both yield
     * Grownup.EMPTY rather than null.
     */
    public Grownup loadGrownup() {
        HttpResponseResult httpResponseResult = this.httpClient.getResponse("/gwproxy/grownup/download");
        if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.FAILED
                || StringUtil.isBlank(httpResponseResult.getResponseResult())) {
            return Grownup.EMPTY;
        }
        return JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(), TypeToken.get(Grownup.class));
    }

    public HttpResponseResult getUnprintableBillNumbers(List<String> billNumbers) {
        // The list of bill numbers is sent as a JSON array, in list order.
        String invoiceRecordJson = JsonConverter.convertObjectToJson(billNumbers);
        return this.httpClient.sendRequestGetResponse("/gwproxy/invoice/printValidation", invoiceRecordJson);
    }

    public HttpResponseResult transferHeavyCargo(TransferHeavyCargo transferHeavyCargo) {
        String transferString = JsonConverter.convertObjectToJson(transferHeavyCargo);
        return this.httpClient.sendRequestGetResponse("/gwproxy/order/transferHeavyCargo", transferString);
    }

    public HttpResponseResult loadCodDeliveries() {
        return this.httpClient.getResponse("/gwproxy/delivery/cod/download");
    }

    public HttpResponseResult confirmCodDeliveries(Set<String> waybillIds) {
        // The set is serialized in the set's own iteration order.
        String transferString = JsonConverter.convertObjectToJson(waybillIds);
        return this.httpClient.sendRequestGetResponse("/gwproxy/delivery/cod/downloadConfirm", transferString);
    }

    public HttpResponseResult resendSms(String waybillId) {
        // Even a single waybill id is JSON-encoded here, unlike the raw string bodies used by the
        // finance and problem queries.
        String transferString = JsonConverter.convertObjectToJson(waybillId);
        return this.httpClient.sendRequestGetResponse("/gwproxy/delivery/cod/resendSms", transferString);
    }

    public HttpResponseResult exchangeConvenienceDelivery(ConvenienceDelivery convenienceDelivery) {
        String convenienceDeliveryString = JsonConverter.convertObjectToJson(convenienceDelivery);
        return this.httpClient.sendRequestGetResponse("/gwproxy/delivery/convenienceExchange", convenienceDeliveryString);
    }

    public HttpResponseResult uploadSFTicket(SFTicketUpload sFTicketUpload) {
        String sFTicket = JsonConverter.convertObjectToJson(sFTicketUpload);
        return this.httpClient.sendRequestGetResponse("/gwproxy/sfticket/verification", sFTicket);
    }

    public HttpResponseResult rePullOrder() {
        String actionUrl = String.format("/gwproxy/order/download?type=%s", "all");
        return this.httpClient.getResponse(actionUrl);
    }

    public HttpResponseResult uploadDeviceStatus(DeviceStatus deviceStatus) {
        // Writes the full toString of the status to the debug log on every upload.
        Log.d(ProxyServer.class.getName(), "--uploadDeviceStatus:" + deviceStatus.toString());
        return this.httpClient.sendRequestGetResponse("/gwproxy/deviceStatus/upload", JsonConverter.convertObjectToJson(deviceStatus));
    }

    /**
     * This posts to the same path as queryAbroadOnlineFreight. The difference is that this method
     * parses the body into CargoPrice objects and returns a new empty list on FAILED.
     */
    public List<CargoPrice> queryFreight(FreightQueryCondition freightQueryCondition) {
        HttpResponseResult httpResponseResult = this.httpClient.sendRequestGetResponse(
            "/gwproxy/waybill/cargoPrices",
            JsonConverter.convertObjectToJson(freightQueryCondition)
        );

        if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.FAILED) {
            return new ArrayList<CargoPrice>();
        }
        return JsonConverter.convertObjectListFromJson(httpResponseResult.getResponseResult(), new TypeToken<List<CargoPrice>>(){});
    }

    public HttpResponseResult queryAbroadOnlineFreight(FreightQueryCondition freightQueryCondition) {
        return this.httpClient.sendRequestGetResponse(
            "/gwproxy/waybill/cargoPrices",
            JsonConverter.convertObjectToJson(freightQueryCondition)
        );
    }

    public HttpResponseResult queryConvenienceStore(GSCRequest gscRequest) {
        return this.httpClient.sendRequestGetResponse(
            "/gwproxy/convenienceStore/query",
            JsonConverter.convertObjectToJson(gscRequest)
        );
    }

    /**
     * The result type is not checked before parsing. The list of integers is handed to
     * ProblemType.covertToMap to build the map.
     */
    public Map<ProblemType, Integer> countProblems() {
        HttpResponseResult httpResponseResult = this.httpClient.sendRequestGetResponse("/gwproxy/problemList/sum", "");
        List<Integer> problemsCount = JsonConverter.convertObjectListFromJson(
                httpResponseResult.getResponseResult(),
                new TypeToken<List<Integer>>() {});

        return ProblemType.covertToMap(problemsCount);
    }

    /**
     * Both the request path and the element type come from the ProblemType, so this one method
     * serves every problem category.
     */
    public List<LostProblem> queryProblemList(ProblemType problemType) {
        HttpResponseResult httpResponseResult = this.httpClient.sendRequestGetResponse(problemType.listUrl, "");
        return JsonConverter.convertObjectListFromJson(
                httpResponseResult.getResponseResult(),
                problemType.typeTokenList
        );
    }

    /**
     * The id is sent as the raw body, not JSON-encoded, to the detail path of the given type.
     */
    public HttpResponseResult queryDetail(ProblemType problemType, String id) {
        return this.httpClient.sendRequestGetResponse(problemType.detailUrl, id);
    }

    /**
     * Returns true only for SUCCEEDED; every other result type counts as a failed appeal.
     */
    public boolean appealProblem(ProblemAppeal problemAppeal) {
        String problemAppealJson = JsonConverter.convertObjectToJson(problemAppeal);
        HttpResponseResult httpResponseResult = this.httpClient.sendRequestGetResponse("/gwproxy/problemList/appeal", problemAppealJson);
        return httpResponseResult.getResultType().equals(ResponseResult.ResponseResultType.SUCCEEDED);
    }

    /**
     * The date string is the raw body. A FAILED result or a blank body gives RealGathering.EMPTY.
     */
    public RealGathering queryRealGathering(String date) {
        HttpResponseResult httpResponseResult = this.httpClient.sendRequestGetResponse("/gwproxy/finance/realGathering", date);
        if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.FAILED
                ||StringUtil.isBlank(httpResponseResult.getResponseResult())) {
            return RealGathering.EMPTY;
        }
        return JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(), new TypeToken<RealGathering>() {});
    }

    /**
     * True only when the body parses to the string "1". For example, a body that parses to "0"
     * gives false, and so do a blank body and a FAILED result.
     */
    public boolean uploadShouldHand(String dateString) {
        HttpResponseResult httpResponseResult = this.httpClient.sendRequestGetResponse("/gwproxy/finance/realGathering/gatheringConfirm", dateString);
        if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.FAILED
                ||StringUtil.isBlank(httpResponseResult.getResponseResult())) {
            return false;
        }
        String successCode = JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(), new TypeToken<String>() {});
        String SUCCESS = "1";
        return SUCCESS.equals(successCode);
    }

    public HttpResponseResult loadElectricWaybills() {
        return this.httpClient.getResponse("/gwproxy/electronicWaybill/download");
    }

    /**
     * The request carries a new ElectronicWaybillDto filled by PropertyUtil.copyObjectAttribute,
     * not the instance that was passed in.
     */
    public HttpResponseResult uploadElectricWaybill(ElectronicWaybillDto waybill) {
        ElectronicWaybillDto copiedWaybill = new ElectronicWaybillDto();
        PropertyUtil.copyObjectAttribute(waybill, copiedWaybill, ElectronicWaybillDto.class);
        String waybillString = JsonConverter.convertObjectToJson(copiedWaybill);
        return this.httpClient.sendRequestGetResponse("/gwproxy/electronicWaybill/upload", waybillString);
    }

    public HttpResponseResult queryOughtForeToday() {
        // The body is today's date as formatted by Clock.getYmdOfDate.
        return this.httpClient.sendRequestGetResponse("/gwproxy/finance/queryOughtFore", Clock.getYmdOfDate(Clock.now()));
    }

    public HttpResponseResult uploadRealGathering(RealGatheringUpload realGatheringUpload) {
        return this.httpClient.sendRequestGetResponse(
                "/gwproxy/finance/uploadRealGathering", JsonConverter.convertObjectToJson(realGatheringUpload));
    }

    /**
     * Returns "" on FAILED. Unlike queryRealGathering, a blank body is not checked here and goes
     * straight to parsing.
     */
    public String queryAlreadyGathering(String ymd) {
        HttpResponseResult httpResponseResult = this.httpClient.sendRequestGetResponse("/gwproxy/finance/alreadyGathering", ymd);
        if (httpResponseResult.getResultType() == ResponseResult.ResponseResultType.FAILED) {
            return "";
        }
        return JsonConverter.convertJsonToObject(httpResponseResult.getResponseResult(), new TypeToken<String>() {});
    }


    public HttpResponseResult queryReceivableBalance(String zoneCode) {
        String actionUrl = "/gwproxy/finance/month/queryReceivableBalance";
        // The zone code is JSON-encoded by the helper rather than sent raw.
        return this.getHttpResponseResult(actionUrl, zoneCode);
    }

    public HttpResponseResult queryReceivableBalanceDetail(String customerNumber) {
        String actionUrl = "/gwproxy/finance/month/queryReceivableBalanceDetail";
        return this.getHttpResponseResult(actionUrl, customerNumber);
    }

    /**
     * Any result other than FAILED counts as success. This is looser than appealProblem, which
     * requires SUCCEEDED.
     */
    public boolean uploadReceivableBalance(List<ReceivableUpload> receivableUpload) {
        String actionUrl = "/gwproxy/finance/month/uploadReceivableInfo";
        HttpResponseResult httpResponseResult = this.httpClient.sendRequestGetResponse(actionUrl, JsonConverter.convertObjectToJson(receivableUpload));
        return httpResponseResult.getResultType() != ResponseResult.ResponseResultType.FAILED;
    }

    public HttpResponseResult loadConsumptionRecord() {
        String actionUrl = "/gwproxy/finance/consumption";
        return this.httpClient.getResponse(actionUrl);
    }

    public HttpResponseResult queryOverseaExchangeRate(Currency currency) {
        String actionUrl = "/gwproxy/oversea/exchangeRate";
        String requestJson = JsonConverter.convertObjectToJson(currency);
        return this.httpClient.sendRequestGetResponse(actionUrl, requestJson);
    }

    /**
     * The customer layer string is sent as the raw body without JSON encoding.
     */
    public HttpResponseResult queryCustomerLayer(String customerLayer)
    {
        String actionUrl = "/gwproxy/customer/customerLayer";
        return this.httpClient.sendRequestGetResponse(actionUrl, customerLayer);
    }

    public HttpResponseResult uploadCustomerLayer(CustomerChangeType customerChangeType) {
        String actionUrl = "/gwproxy/customer/customerChange";
        String objectJson = JsonConverter.convertObjectToJson(customerChangeType);
        return this.httpClient.sendRequestGetResponse(actionUrl, objectJson);
    }

    public HttpResponseResult reportPotentialVip(PotentialVip potentialVip) {
        String actionUrl = "/gwproxy/customer/potentialvip";
        String requestJson = JsonConverter.convertObjectToJson(potentialVip);
        return this.httpClient.sendRequestGetResponse(actionUrl, requestJson);
    }

    public HttpResponseResult uploadAbnormalAttention(AbnormalAttention abnormalAttention) {
        String actionUrl = "/gwproxy/customer/abnormalAttention";
        String requestJson = JsonConverter.convertObjectToJson(abnormalAttention);
        return this.httpClient.sendRequestGetResponse(actionUrl, requestJson);
    }

    public HttpResponseResult uploadOrderSecondTierFeeder(SecondTierFeederService service) {
        String actionUrl = "/gwproxy/order/secondTierFeeder";
        String requestJson = JsonConverter.convertObjectToJson(service);
        return this.httpClient.sendRequestGetResponse(actionUrl, requestJson);
    }
}
