/*
 * Single shared gateway to the runtime SQLite database. It owns one repository per table, has each
 * repository create its table when the database file is first created, and hands version upgrades
 * to a chain of upgrade steps kept by DatabaseManager. Most public methods are synchronized on the
 * one shared instance, so those calls run one at a time, while a few (order history by message
 * number, the COD delivery queries, past-days statistics) are not. Beyond plain delegation it
 * combines repositories: workload statistics over day and month windows, deleting three-month-old
 * rows across five tables, and attaching order histories to shipments.
 */
package com.solrodor.hht5.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.contracts.delivery.ConvenienceDelivery;
import com.solrodor.hht5.database.linklist.DatabaseManager;
import com.solrodor.hht5.domain.Column2D;
import com.solrodor.hht5.domain.ConsignmentStatus;
import com.solrodor.hht5.domain.Customer;
import com.solrodor.hht5.domain.DailyWorkloadStatistics;
import com.solrodor.hht5.domain.Delivery;
import com.solrodor.hht5.domain.FavoriteCustomerInfo;
import com.solrodor.hht5.domain.InternalMessage;
import com.solrodor.hht5.domain.InvoiceSegment;
import com.solrodor.hht5.domain.MonthlyWorkloadStatistics;
import com.solrodor.hht5.domain.Shipment;
import com.solrodor.hht5.util.Clock;
import com.solrodor.hht5.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Extends SQLiteOpenHelper, so the platform calls onCreate when the file named by DATABASE_NAME
 * does not exist yet, and calls onUpgrade or onDowngrade when the version stored in that file
 * differs from DATABASE_VERSION.
 */
public class RuntimeDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created lazily by runtimeDatabaseHelper(); every repository holds a reference to this same
     * helper, so they all work against one database.
     */
    private static RuntimeDatabaseHelper instance;
    public static final String DATABASE_NAME = "sf_hht5.db";
    /**
     * Raising this makes the platform call onUpgrade on the next open, with the version stored on
     * the device passed as oldVersion.
     */
    private static final int DATABASE_VERSION = 2;

    private final DeliveryRepository deliveryRepository;
    private final ShipmentRepository shipmentRepository;
    private final OrderHistoryRepository orderHistoryRepository;
    private final InvoiceSegmentRepository invoiceSegmentRepository;
    private final InternalMessageRepository internalMessageRepository;
    private final ConvenienceDeliveryRepository convenienceDeliveryRepository;
    private final CustomerRepository customerRepository;
    private final FavoriteCustomerInfoRepository favoriteCustomerInfoRepository;
    private Logger log = Logger.getLogger(RuntimeDatabaseHelper.class);

    /**
     * Protected so that normal callers go through runtimeDatabaseHelper(). The constructor only
     * wires up the repositories; the SQLiteOpenHelper constructor does not open the file, which
     * happens on the first getReadableDatabase or getWritableDatabase call.
     */
    protected RuntimeDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.deliveryRepository = new DeliveryRepository(this, context);
        this.shipmentRepository = new ShipmentRepository(this, context);
        this.orderHistoryRepository = new OrderHistoryRepository(this, context);
        this.invoiceSegmentRepository = new InvoiceSegmentRepository(this, context);
        this.internalMessageRepository = new InternalMessageRepository(this, context);
        this.convenienceDeliveryRepository = new ConvenienceDeliveryRepository(this, context);
        this.customerRepository = new CustomerRepository(this, context);
        // Unlike the other repositories, this one is given no Context.
        this.favoriteCustomerInfoRepository = new FavoriteCustomerInfoRepository(this);
    }

    /**
     * The method is static synchronized, so it locks the class. Two threads racing on first use
     * therefore cannot build two helpers. The Context passed in is whatever
     * HHT5Application.getInstance() returns.
     */
    public static synchronized RuntimeDatabaseHelper runtimeDatabaseHelper() {
        if (instance == null) {
            instance = new RuntimeDatabaseHelper(HHT5Application.getInstance());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs once, inside the transaction SQLiteOpenHelper opens for onCreate. Each repository
        // creates its own table on the same database handle, so a failure in any of them rolls
        // back the whole creation.
        this.invoiceSegmentRepository.onCreate(database);
        this.deliveryRepository.onCreate(database);
        this.shipmentRepository.onCreate(database);
        this.orderHistoryRepository.onCreate(database);
        this.internalMessageRepository.onCreate(database);
        this.convenienceDeliveryRepository.onCreate(database);
        this.customerRepository.onCreate(database);
        this.favoriteCustomerInfoRepository.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // newVersion is used only in this log line; the upgrade chain receives only oldVersion.
        log.debug("onUpgrade oldVersion = " + oldVersion + " newVersion = " + newVersion);

        final DatabaseManager databaseManager = DatabaseManager.getInstance();
        // Tables are not recreated here. The DatabaseManager chain, starting at the runtime
        // database's begin node, applies whatever steps follow from oldVersion to this database
        // handle.
        databaseManager.upgrade(databaseManager.getRuntimeDatabaseBeginNode(), database, oldVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.debug("onDowngrade oldVersion = " + oldVersion + " newVersion = " + newVersion);
    }

    public synchronized int insertInvoiceSegment(List<InvoiceSegment> invoiceSegments){
        return this.invoiceSegmentRepository.insert(invoiceSegments);
    }

    public synchronized InvoiceSegment loadInvoiceSegmentByEmployeeIdAndZoneCode(String employeeId, String zoneCode) {
        return this.invoiceSegmentRepository.loadInvoiceSegment(employeeId, zoneCode);
    }

    public synchronized InvoiceSegment loadInvoiceSegmentByEmployeeId(String employeeId) {
        return this.invoiceSegmentRepository.loadInvoiceSegment(employeeId);
    }

    public synchronized int insertDeliveries(List<Delivery> deliveries){
        return this.deliveryRepository.insert(deliveries);
    }

    public synchronized List<Delivery> insertWhenNotExists(List<Delivery> deliveries) {
        return this.deliveryRepository.insertWhenNotExists(deliveries);
    }

    public synchronized Delivery loadDeliveryByBillNumber(String billNumber){
        return this.deliveryRepository.loadDeliveryByBillNumber(billNumber);
    }

    public synchronized List<Delivery> loadDeliveriesByStatus(ConsignmentStatus status) {
        return this.deliveryRepository.loadDeliveriesByStatus(status);
    }

    public synchronized List<Delivery> loadDeliveriesByStatusToday(ConsignmentStatus status) {
        return this.deliveryRepository.loadDeliveriesByStatusToday(status);
    }

    public synchronized int countTodayPendingDeliveries() {
        return this.deliveryRepository.countTodayPendingDeliveries();
    }

    public synchronized int countTodayProcessedDeliveries() {
        return this.deliveryRepository.countTodayProcessedDeliveries();
    }

    public synchronized int countTodayProcessedHandOverDeliveries() {
        return this.deliveryRepository.countTodayProcessedHandOverDeliveries();
    }

    public synchronized boolean updateOrInsertDelivery(Delivery delivery){
        return this.deliveryRepository.updateOrInsert(delivery);
    }

    public synchronized void insertShipments(List<Shipment> shipments) {
        this.shipmentRepository.insert(shipments);
    }

    /**
     * The repository call this delegates to is loadTodayShipmentByOrderNumber, so the lookup uses
     * that repository's today-scoped query.
     */
    public synchronized Shipment loadShipmentByOrderNumber(String orderNumber) {
        return this.shipmentRepository.loadTodayShipmentByOrderNumber(orderNumber);
    }

    public synchronized List<Shipment> loadShipmentsByStatus(ConsignmentStatus status) {
        return this.shipmentRepository.loadShipmentsByStatus(status);
    }

    public synchronized int countTodayProcessedShipments() {
        return this.shipmentRepository.countTodayProcessedShipments();
    }

    public synchronized int countTodayPendingShipments() {
        return this.shipmentRepository.countTodayPendingShipments();
    }

    public synchronized boolean updateOrInsertShipment(Shipment shipment) {
        return this.shipmentRepository.updateOrInsert(shipment);
    }

    /**
     * Builds six counts for the window from Clock.today() to Clock.tomorrow(): successful, pending
     * and failed, once for shipments and once for deliveries. Both bounds are read once, so all
     * six counts use the same day even if midnight passes during the call.
     */
    public synchronized DailyWorkloadStatistics loadWorkloadStatisticsToday() {
        DateTime today = Clock.today();
        DateTime tomorrow = Clock.tomorrow();
        long collected = this.shipmentRepository.countShipmentsWithStatus(ConsignmentStatus.SUCCESSFUL, today, tomorrow);
        long delivered = this.deliveryRepository.countDeliveriesWithStatus(ConsignmentStatus.SUCCESSFUL, today, tomorrow);
        long notCollected = this.shipmentRepository.countShipmentsWithStatus(ConsignmentStatus.PENDING, today, tomorrow);
        long notDelivered = this.deliveryRepository.countDeliveriesWithStatus(ConsignmentStatus.PENDING, today, tomorrow);
        long deliveryFailed = this.deliveryRepository.countDeliveriesWithStatus(ConsignmentStatus.FAILED, today, tomorrow);
        long collectedFailed =this.shipmentRepository.countShipmentsWithStatus(ConsignmentStatus.FAILED, today, tomorrow);
        // The arguments must follow the DailyWorkloadStatistics constructor order. Within the
        // failed pair, the delivery count comes first and the shipment count second.
        return new DailyWorkloadStatistics(collected, delivered, notCollected, notDelivered, deliveryFailed, collectedFailed);
    }
    
    /**
     * The window is one calendar month. start is monthAgo months before Clock.thisMonth() and end
     * is one month after start. For monthAgo = 1 the window runs from thisMonth minus 1 month to
     * thisMonth, which is the previous month. For monthAgo = 0, minusMonths(-1) moves forward, so
     * the window is the current month. Only successful counts are taken.
     */
    public synchronized MonthlyWorkloadStatistics loadWorkloadStatisticsMonthAgo(int monthAgo) {
        DateTime start = Clock.thisMonth().minusMonths(monthAgo);
        DateTime end = Clock.thisMonth().minusMonths((monthAgo - 1));
        long collected = this.shipmentRepository.countShipmentsWithStatus(ConsignmentStatus.SUCCESSFUL, start, end);
        long delivered = this.deliveryRepository.countDeliveriesWithStatus(ConsignmentStatus.SUCCESSFUL, start, end);
        return new MonthlyWorkloadStatistics(start, collected, delivered);
    }

    /**
     * Shipments are updated first, then deliveries. No transaction is opened in this method around
     * the two calls.
     */
    public synchronized void updatePendingShipmentsAndDeliveriesAsExpired() {
        this.shipmentRepository.updatePendingAsExpired();
        this.deliveryRepository.updatePendingAsExpired();
    }

    /**
     * Returns only the shipment row count. Order histories with the same order number are deleted
     * afterwards whatever that count is, even 0, and the number of history rows removed is not
     * returned.
     */
    public synchronized int deleteTodayShipmentByOrderNumber(String orderNumber){
        int rowCount = this.shipmentRepository.deleteTodayShipmentByOrderNumber(orderNumber);
        this.orderHistoryRepository.deleteOrderHistoryByOrderNumber(orderNumber);
        return rowCount;
    }

    /**
     * Sums the rows deleted from shipments, deliveries, order histories, internal messages and
     * convenience deliveries. For example, 3 + 5 + 10 + 0 + 2 returns 20. The customer, favourite
     * customer and invoice segment repositories are not called.
     */
    public synchronized int deleteLastThreeMonthsAgoData() {
        int affectedRows = this.shipmentRepository.deleteLastThreeMonthsAgoShipments();
        affectedRows += this.deliveryRepository.deleteLastThreeMonthsAgoDeliveries();
        affectedRows += this.orderHistoryRepository.deleteLastThreeMonthsAgoOrderHistories();
        affectedRows += this.internalMessageRepository.deleteLastThreeMonthsAgo();
        affectedRows += this.convenienceDeliveryRepository.deleteLastThreeMonthsAgo();
        return affectedRows;
    }

    public synchronized boolean existSuccessfulDeliveryOnToday(String billNumber) {
        return this.deliveryRepository.existSuccessfulDeliveryOnToday(billNumber);
    }

    public synchronized int insertOrderHistories(List<OrderHistory> orderHistories) {
        return this.orderHistoryRepository.insert(orderHistories);
    }

    public synchronized List<OrderHistory> loadOrderHistoriesByOrderNumber(String orderNumber) {
        return this.orderHistoryRepository.loadOrderHistoryByOrderNumber(orderNumber);
    }

    /**
     * Unlike its neighbours this method is not synchronized, so it can run at the same time as the
     * synchronized calls on this helper.
     */
    public List<OrderHistory> loadOrderHistoriesByMessageNumber(String messageNo, String jobId) {
        return this.orderHistoryRepository.loadOrderHistoryByMessageNumber(messageNo, jobId);
    }

    /**
     * Changes the given shipments in place. For each shipment whose order number has at least one
     * history, the serial number of the first history becomes the shipment's order serial number,
     * then the last element is dropped and the rest are attached. With [h1, h2, h3] the shipment
     * gets h1's serial and [h1, h2]. Shipments with no histories are left unchanged. Calling the
     * synchronized loader from here works because Java monitors are reentrant.
     */
    public synchronized void patchOrderHistories(List<Shipment> shipments) {
        for (Shipment shipment : shipments) {
            List<OrderHistory> orderHistories = loadOrderHistoriesByOrderNumber(shipment.getOrderNumber());
            if (!orderHistories.isEmpty()) {
                shipment.setOrderSerialNumber(orderHistories.get(0).getSerialNumber());
                // remove the newest item before attaching the histories
                removeNewestOne(orderHistories);
                shipment.setShipmentOrderHistories(orderHistories);
            }
        }
    }

    /**
     * Removes the element at the last index, so the list must not be empty; an empty list makes
     * remove(-1) throw IndexOutOfBoundsException. patchOrderHistories checks isEmpty before
     * calling this.
     */
    private void removeNewestOne(List<OrderHistory> orderHistories) {
        int size = orderHistories.size();
        orderHistories.remove(size - 1);
    }

    /**
     * Produces one count of successful items per day for the last days days, oldest first and
     * ending with today. The first window runs from today minus (days - 1) to tomorrow minus (days
     * - 1). For days = 3 it starts two days ago, and each pass moves both bounds forward one day,
     * so index 2 is today. days = 0 gives two empty lists; a negative value makes the ArrayList
     * constructor throw. This method is not synchronized.
     */
    public Column2D loadWorkloadStatisticsForPastDays(int days) {
        DateTime timeStart = Clock.today().minusDays(days - 1);
        DateTime timeStop = Clock.tomorrow().minusDays(days - 1);
        ArrayList<Long> deliveryData = new ArrayList<>(days);
        ArrayList<Long> shipmentData = new ArrayList<>(days);
        long deliveryCount, shipmentCount;
        for (int i = 0; i < days; i++) {
            deliveryCount = this.deliveryRepository.countDeliveriesWithStatus(ConsignmentStatus.SUCCESSFUL, timeStart, timeStop);
            shipmentCount = this.shipmentRepository.countShipmentsWithStatus(ConsignmentStatus.SUCCESSFUL, timeStart, timeStop);
            // i always equals the current size of both lists, so add(i, x) appends.
            deliveryData.add(i, deliveryCount);
            shipmentData.add(i, shipmentCount);
            timeStart = timeStart.plusDays(1);
            timeStop = timeStop.plusDays(1);
        }
        // Shipment counts are passed to Column2D first and delivery counts second, which is the
        // reverse of the order they are gathered in.
        return new Column2D(shipmentData, deliveryData);
    }

    public synchronized void updateInvoiceSegment(InvoiceSegment invoiceSegment) {
        this.invoiceSegmentRepository.updateInvoiceSegment(invoiceSegment);
    }

    public synchronized void deleteSegmentInvoiceByEmployeeId(String employeeId) {
        this.invoiceSegmentRepository.delete(employeeId);
    }

    public synchronized int saveInternalMessage(List<InternalMessage> internalMessages) {
        return this.internalMessageRepository.insert(internalMessages);
    }

    public synchronized int saveOrUpdateInternalMessage(List<InternalMessage> internalMessages) {
        return this.internalMessageRepository.saveOrUpdate(internalMessages);
    }

    public synchronized List<InternalMessage> loadAllInternalMessageToday() {
        return this.internalMessageRepository.loadAllToday();
    }

    public synchronized List<InternalMessage> loadAllInternalMessageByAccountIdToday(String accountId) {
        return this.internalMessageRepository.loadAllTodayByAccountId(accountId);
    }

    public synchronized int queryNewInternalMessageCountByAccountIdToday(String accountId) {
        return this.internalMessageRepository.queryNewInternalMessageCountByAccountIdToday(accountId);
    }

    public synchronized boolean existMessage() {
        return this.internalMessageRepository.existMessage();
    }

    public synchronized InternalMessage loadNewestMessageByAccountId(String accountId) {
        return this.internalMessageRepository.loadNewestMessageByAccountId(accountId);
    }

    public synchronized int countTodayNewMessageByAccountId(String accountId) {
        return this.internalMessageRepository.countTodayNewMessageByAccountId(accountId);
    }

    public synchronized void updateAllMessageStatusAsViewed() {
        this.internalMessageRepository.updateAllMessageStatusAsViewed();
    }

    /**
     * This method and loadProcessedCodDelivery are not synchronized, unlike most delivery queries
     * on this helper.
     */
    public List<Delivery> loadCodDeliveryByStatus(ConsignmentStatus status) {
        return this.deliveryRepository.loadCodDeliveriesByStatus(status);
    }

    public List<Delivery> loadProcessedCodDelivery() {
        return this.deliveryRepository.loadProcessedCodDeliveries();
    }

    public synchronized int insertConvenienceDeliveries(List<ConvenienceDelivery> convenienceDeliveries) {
        return this.convenienceDeliveryRepository.insert(convenienceDeliveries);
    }

    public synchronized List<ConvenienceDelivery> loadPendingUploadConvenienceDeliveries() {
        return this.convenienceDeliveryRepository.loadPendingUploadConvenienceDeliveries();
    }

    public synchronized int updateConvenienceDeliveryUploaded(ConvenienceDelivery convenienceDelivery) {
        return this.convenienceDeliveryRepository.updateConvenienceDeliveryUploaded(convenienceDelivery);
    }

    public synchronized boolean existCodDeliveryByBillNumber(String billNumber) {
        // Returns the boolean from the repository lookup by bill number combined with
        // Constants.COD_TYPE.
        return this.deliveryRepository.loadDeliveryByBillNumberAndCodType(billNumber, Constants.COD_TYPE);
    }

    /**
     * The helper's lock is held for the whole loop, so other synchronized calls wait until every
     * delivery has been handled. Each delivery is a separate repository call, so an exception on
     * one element stops the rest of the list.
     */
    public synchronized void updateOrInsertIfNotDelivered(List<Delivery> deliveries) {
        for (Delivery delivery : deliveries) {
            this.deliveryRepository.updateOrInsertIfNotDelivered(delivery);
        }
    }

    public synchronized List<Shipment> loadAllSuccessShipmentContainOrderToday() {
        return this.shipmentRepository.loadAllSuccessShipmentContainOrderToday();
    }

    public synchronized InternalMessage loadInternalMessageByJobId(String jobId) {
        return this.internalMessageRepository.loadInternalMessageByJobId(jobId);
    }

    public synchronized List<Customer> loadCustomersByLoginAccount(String logInSessionAccountID) {
        return this.customerRepository.loadCustomerNamesByLoginAccount(logInSessionAccountID);
    }

    public synchronized void saveCustomers(List<Customer> customerModels) {
        customerRepository.insert(customerModels);
    }

    public synchronized void updateCustomer(Customer customerModel) {
        customerRepository.updateCustomer(customerModel);
    }

    public synchronized void deleteCustomerById(int customerId) {
        customerRepository.deleteCustomerById(customerId);
    }

    public synchronized void insertFavoriteCustomerInfo(FavoriteCustomerInfo favoriteCustomerInfo) {
        this.favoriteCustomerInfoRepository.insert(favoriteCustomerInfo);
    }

    public synchronized List<FavoriteCustomerInfo> loadAllFavoriteCustomerInfo() {
        return this.favoriteCustomerInfoRepository.loadAll();
    }

    public synchronized List<FavoriteCustomerInfo> loadFavoriteCustomerInfoByCode(String customerCode) {
        return this.favoriteCustomerInfoRepository.loadByCustomerCode(customerCode);
    }

    public synchronized void deleteFavoriteByCustomerNumber(String customerCode) {
        this.favoriteCustomerInfoRepository.deleteByCustomerNumber(customerCode);
    }

    public synchronized void updateFavoriteCustomerInfo(FavoriteCustomerInfo favouriteContact) {
        this.favoriteCustomerInfoRepository.update(favouriteContact);
    }

    public synchronized void updateMessageStatusByJobId(String jobId, InternalMessage.NotificationMessageStatus viewedStatus) {
        this.internalMessageRepository.updateMessageStatusByJobId(jobId, viewedStatus);
    }
}
