/*
 * One process-wide SQLiteOpenHelper for the shipment-history database, built from seven
 * repositories that each receive this helper to reach the database. Table creation is spread
 * across the repositories, and schema upgrades are handed to DatabaseManager. Callers use the
 * synchronized facade methods, so reads and writes on the shared instance are serialized by its
 * monitor. Inserts of data that counts toward the pending-upload total broadcast a status-bar
 * refresh afterward. Inserting a shipment result also queues the upload task.
 */
package com.solrodor.hht5.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrodor.hht5.HHT5Application;
import com.solrodor.hht5.contracts.delivery.DeliveryResult;
import com.solrodor.hht5.contracts.order.OrderIdentifier;
import com.solrodor.hht5.contracts.order.ShipmentResult;
import com.solrodor.hht5.database.linklist.DatabaseManager;
import com.solrodor.hht5.domain.ElectronicWaybill;
import com.solrodor.hht5.domain.InvoiceRecord;
import com.solrodor.hht5.domain.SecondTierFeederServiceInfo;
import com.solrodor.hht5.domain.TrackingPackage;
import com.solrodor.hht5.domain.UploadStatus;
import com.solrodor.hht5.service.BackgroundTaskService;
import com.solrodor.hht5.service.StatusBarBroadcastReceiver;
import com.solrodor.hht5.service.task.ResultUploadTask;

import java.util.List;

import org.apache.log4j.Logger;

public class HistoryDatabaseHelper extends SQLiteOpenHelper {
    public static final String SHIPMENT_DB = "shipment_history.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the on-disk version on the
     * next open.
     */
    public static final int DATABASE_VERSION = 2;
    /**
     * Created lazily by historyDatabaseHelper and kept for the life of the process.
     */
    private static HistoryDatabaseHelper instance;

    private final ShipmentResultRepository shipmentResultRepository;
    private final OrderIdentifierRepository orderIdentifierRepository;
    private final DeliveryResultRepository deliveryResultRepository;
    private final TrackingPackageRepository trackingPackageRepository;
    private final InvoiceRecordRepository invoiceRecordRepository;
    private final ElectronicWaybillRepository electronicWaybillRepository;
    private final SecondTierFeederServiceRepository tierFeederServiceRepository;

    private Logger log = Logger.getLogger(HistoryDatabaseHelper.class);

    /**
     * Building the repositories here does not open the file, since SQLiteOpenHelper opens the
     * database only when a readable or writable database is first requested.
     */
    protected HistoryDatabaseHelper(Context context) {
        super(context, SHIPMENT_DB, null, DATABASE_VERSION);

        this.shipmentResultRepository = new ShipmentResultRepository(this);
        this.orderIdentifierRepository = new OrderIdentifierRepository(this);
        this.deliveryResultRepository = new DeliveryResultRepository(this);
        this.trackingPackageRepository = new TrackingPackageRepository(this);
        this.invoiceRecordRepository = new InvoiceRecordRepository(this);
        this.electronicWaybillRepository = new ElectronicWaybillRepository(this);
        this.tierFeederServiceRepository = new SecondTierFeederServiceRepository(this);
    }

    /**
     * The static synchronized lock ensures only one instance is ever built, even when threads race
     * on first use. It uses the application object as its Context, so the helper is not tied to
     * any Activity.
     */
    public synchronized static HistoryDatabaseHelper historyDatabaseHelper() {
        if (instance == null) {
            instance = new HistoryDatabaseHelper(HHT5Application.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        shipmentResultRepository.init(database);
        orderIdentifierRepository.init(database);
        deliveryResultRepository.init(database);
        trackingPackageRepository.init(database);
        invoiceRecordRepository.init(database);
        electronicWaybillRepository.init(database);
        tierFeederServiceRepository.init(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        log.debug("onUpgrade oldVersion = " + oldVersion + " newVersion = " + newVersion);
        // Upgrades run through DatabaseManager starting from getRuntimeDatabaseBeginNode(), and
        // only oldVersion is passed on. newVersion appears only in the log line.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        databaseManager.upgrade(databaseManager.getRuntimeDatabaseBeginNode(), sqLiteDatabase, oldVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.debug("onDowngrade oldVersion = " + oldVersion + " newVersion = " + newVersion);
    }

    /**
     * Adds pending counts from six repositories. Shipment results are counted directly; the other
     * five load their pending rows and take the list size. Tracking packages and invoices use
     * false to mean not uploaded, while waybills and feeder records use UploadStatus.PENDING. For
     * example, 2 shipments, 1 delivery and 3 invoices give 6. Order identifiers are not counted.
     */
    public synchronized int countPendingUpload() {
        return shipmentResultRepository.countPending() + deliveryResultRepository.loadPending().size() +
                trackingPackageRepository.load(false).size() + invoiceRecordRepository.loadInvoiceRecordsByUploadStatus(false).size()
                + electronicWaybillRepository.loadElectricWaybillsByUploadStatus(UploadStatus.PENDING).size()
                + tierFeederServiceRepository.loadTierFeederInfoByUploadStatus(UploadStatus.PENDING).size();
    }

    /**
     * Calls the delete methods of only four repositories and returns the sum of the counts they
     * report. Shipment, delivery and order-identifier data are not touched here.
     */
    public synchronized int deleteLastThreeMonthsAgoData() {
        int count = 0;
        count += trackingPackageRepository.delete();
        count += invoiceRecordRepository.deleteLastThreeMonthsAgoInvoiceRecords();
        count += electronicWaybillRepository.deleteLastThreeMonthsAgo();
        count += tierFeederServiceRepository.deleteLastThreeMonthsAgo();
        return count;
    }

    //for ShipmentResult
    public synchronized List<ShipmentResult> loadPendingShipmentResult() {
        return shipmentResultRepository.loadPending();
    }

    public synchronized boolean existShipmentResultOnToday(String waybillNumber) {
        return shipmentResultRepository.existShipmentResult(waybillNumber);
    }

    public synchronized boolean existDeliveryResultOnToday(String waybillNumber) {
        return deliveryResultRepository.existDeliveryResult(waybillNumber);
    }

    public synchronized List<ShipmentResult> loadAllShipmentResult() {
        return shipmentResultRepository.loadAll();
    }

    public synchronized int countAllShipmentResult() {
        return shipmentResultRepository.countAll();
    }

    public synchronized boolean updateShipmentResultStatusSuccess(ShipmentResult shipmentResult) {
        return shipmentResultRepository.updateShipmentResultAsSucceed(shipmentResult);
    }

    /**
     * The row is inserted before the upload task is submitted and the status bar is refreshed, so
     * both see the new pending result. This is the only method here that submits ResultUploadTask;
     * the other inserts only refresh the status bar.
     */
    public synchronized int insertShipmentResult(ShipmentResult shipmentResult) {
        int id = shipmentResultRepository.insert(shipmentResult);
        BackgroundTaskService.submitTask(ResultUploadTask.class);
        refreshStatusBar();
        return id;
    }

    private void refreshStatusBar() {
        // The pending-upload count broadcast is sent with the application object as its Context.
        StatusBarBroadcastReceiver.sendBroadcastForUploadPendingCount(HHT5Application.getInstance());
    }

    /**
     * No status-bar refresh follows, matching countPendingUpload, which does not include order
     * identifiers.
     */
    public synchronized void insertOrderIdentifier(OrderIdentifier orderIdentifier) {
        orderIdentifierRepository.insert(orderIdentifier);
    }

    public synchronized List<OrderIdentifier> loadAllOrderIdentifier() {
        return orderIdentifierRepository.loadAll();
    }

    public synchronized void deleteOrderIdentifier(String orderNumber) {
        orderIdentifierRepository.deleteByOrderNumber(orderNumber);
    }

    public synchronized void insertDeliveryResult(DeliveryResult deliveryResult) {
        deliveryResultRepository.insert(deliveryResult);
        refreshStatusBar();
    }

    public synchronized List<DeliveryResult> loadPendingDeliveryResult() {
        return deliveryResultRepository.loadPending();
    }

    public synchronized void deleteDeliveryResultByHistoryId(int historyId) {
        deliveryResultRepository.deleteByHistoryId(historyId);
    }

    public synchronized boolean existSuccessChildWaybillOnToday(String waybillNumber) {
        return shipmentResultRepository.existSuccessChildWaybillOnToday(waybillNumber);
    }

    /**
     * false selects packages not yet uploaded; loadUploadTrackingPackage passes true for uploaded
     * ones.
     */
    public synchronized List<TrackingPackage> loadPendingTrackingPackage() {
        return trackingPackageRepository.load(false);
    }

    public synchronized List<TrackingPackage> loadUploadTrackingPackage() {
        return trackingPackageRepository.load(true);
    }

    /**
     * Returns whatever id the repository reports for the first inserted package, then refreshes
     * the status bar.
     */
    public synchronized int insertTrackingPackage(List<TrackingPackage> trackingPackages) {
        int idForFirstInserted = trackingPackageRepository.insert(trackingPackages);
        refreshStatusBar();
        return idForFirstInserted;
    }

    /**
     * Like the other status updates in this class, marking a record as succeeded sends no
     * status-bar broadcast.
     */
    public synchronized void updateDeliveryStatusAsSuccess(DeliveryResult deliveryResult) {
        deliveryResultRepository.updateDeliveryStatusAsSuccess(deliveryResult);
    }

    public synchronized void updateTrackingPackageStatus(TrackingPackage trackingPackage) {
        trackingPackageRepository.update(trackingPackage);
    }

    public synchronized int insertInvoiceRecords(List<InvoiceRecord> invoiceRecordList) {
        int idForFirstInsertedRecord = invoiceRecordRepository.insert(invoiceRecordList);
        refreshStatusBar();
        return idForFirstInsertedRecord;
    }

    public synchronized List<InvoiceRecord> loadInvoiceRecordsByUploadStatus(boolean isUploaded) {
        return invoiceRecordRepository.loadInvoiceRecordsByUploadStatus(isUploaded);
    }

    public synchronized int updateInvoiceRecordStatusAsUploaded(InvoiceRecord invoiceRecord) {
        return invoiceRecordRepository.updateStatusAsUploaded(invoiceRecord);
    }

	public synchronized List<ShipmentResult> loadTodayShipmentResultsForWithoutOrder(){
		return shipmentResultRepository.loadTodayShipmentResultsWithoutOrder();
	}

    public synchronized void insertElectricWaybill(ElectronicWaybill electronicWaybill) {
        electronicWaybillRepository.insert(electronicWaybill);
        refreshStatusBar();
    }

    public synchronized List<ElectronicWaybill> loadElectricWaybillsByUploadStatus(UploadStatus status) {
        return electronicWaybillRepository.loadElectricWaybillsByUploadStatus(status);
    }

    public synchronized void updateElectricWaybillStatusAsSuccess(int id) {
        electronicWaybillRepository.updateElectricWaybillStatusAsSuccess(id);
    }

    public synchronized List<ElectronicWaybill> loadAllElectricWaybill() {
        return electronicWaybillRepository.loadAll();
    }

    public synchronized void insertSecondTierFeederService(List<SecondTierFeederServiceInfo> tierFeederServiceInfo) {
        tierFeederServiceRepository.insert(tierFeederServiceInfo);
        refreshStatusBar();
    }

    /**
     * The status is passed straight to the repository, so PENDING here matches the filter
     * countPendingUpload uses for feeder records.
     */
    public List<SecondTierFeederServiceInfo> loadSecondTierFeederServiceByStatus(UploadStatus status) {
        return tierFeederServiceRepository.loadTierFeederInfoByUploadStatus(status);
    }

    public synchronized void updateSecondTierFeederServiceAsSuccess(int id) {
        tierFeederServiceRepository.updateTierFeederInfoStatusAsSuccess(id);
    }

    /**
     * The Asc variant returns the same pending shipment results as loadPendingShipmentResult but
     * from a separate repository query, named for ascending order.
     */
    public synchronized List<ShipmentResult> loadPendingShipmentResultAsc() {
        return shipmentResultRepository.loadPendingAsc();
    }
}
