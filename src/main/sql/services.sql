-- The info database (raw/services, copied to services.db on first start): every table and column
-- that the app reads, with a few plain rows. The build turns this script into the raw resource.
-- Dates are yyyyMMdd text; enum columns hold ordinals unless the code persists a value.

CREATE TABLE pd_config (paraname TEXT PRIMARY KEY, paravalue TEXT);
INSERT INTO pd_config VALUES
    ('EXPORT_DATE', '2014-06-21 00:00:00'), ('DB_VERSION', '20140621'), ('NEW_VER', '20140621'),
    ('NEW_DB_VER', '20140621'), ('STARTTIME', '20140621'), ('DEADLINE', '20140621'),
    ('BAOJIA_RATE', '0.005'), ('BAOJIA_MIN_PRICE', '1'), ('BAOJIA_MAX_DECLARE_PRICE', '20000'),
    ('NIGHT_MAX_PRICE', '10');

CREATE TABLE pd_sync_table (id INTEGER, begindate TEXT, content TEXT);

CREATE TABLE hht_sf_star (id INTEGER PRIMARY KEY, empid TEXT, name TEXT, area_code TEXT,
    area_name TEXT, deptid TEXT, deptname TEXT, resume TEXT, url TEXT);
INSERT INTO hht_sf_star VALUES (1, '000101', 'Wang Fang', '755', 'Shenzhen', '755A', 'Futian branch',
    'Courier of the month: 1200 pickups without a complaint.', 'star/000101.jpg');

-- Destination tree: type is LocationType (3 city, 4 county, 5 town), status is ServiceStatus
-- (0 not covered, 1 partial, 2 full, 3 self service).
CREATE TABLE pd_location_cur (id INTEGER PRIMARY KEY, pid INTEGER, city_code TEXT, name TEXT,
    type INTEGER, status INTEGER);
INSERT INTO pd_location_cur VALUES
    (1, 0, '010', 'Beijing', 3, 2), (2, 0, '020', 'Guangzhou', 3, 2), (3, 0, '021', 'Shanghai', 3, 1),
    (4, 0, '755', 'Shenzhen', 3, 2), (5, 4, '755', 'Futian', 4, 2), (6, 4, '755', 'Nanshan', 4, 1),
    (7, 6, '755', 'Shekou', 5, 0), (8, 1, '010', 'Chaoyang', 4, 2), (9, 0, '001', 'New York', 3, 1);
CREATE TABLE pd_location_pre (id INTEGER, status INTEGER, validate_tm TEXT);

CREATE TABLE pd_black_name (dept_id TEXT, cust_tel TEXT, start_date TEXT, end_date TEXT,
    cust_name TEXT, comp_name TEXT, comp_addr TEXT, memo TEXT, sflevel TEXT,
    cust_category_code TEXT, cust_category TEXT, cust_type TEXT);
INSERT INTO pd_black_name VALUES ('755A', '13800000000', '20140101', '20991231', 'Chen Gang',
    'Bright Star Trading', '1 Market Road, Futian', 'Refused to pay twice', '1', '1', 'Cash', '1');

CREATE TABLE pd_amends (id INTEGER PRIMARY KEY, city_code TEXT, customer_code TEXT,
    customer_name TEXT, customer_class TEXT, customer_tel TEXT, customer_show TEXT);
INSERT INTO pd_amends VALUES (1, '755', '7550000001', 'Harbour Electronics', 'Monthly',
    '075512345678', 'Claims handled by the branch office');

CREATE TABLE pd_abroad_area_code (id INTEGER PRIMARY KEY, areacode TEXT, areaname TEXT,
    areanumber TEXT, nickname TEXT, currency_code TEXT);
INSERT INTO pd_abroad_area_code VALUES
    (1, 'CN', 'China', '086', 'CN', 'CNY'), (2, 'US', 'United States', '001', 'US', 'USD'),
    (3, 'JP', 'Japan', '081', 'JP', 'JPY'), (4, 'HK', 'Hong Kong', '852', '852', 'HKD');

CREATE TABLE pd_abroad_city_code (des_city_code TEXT, des_country_code TEXT);
INSERT INTO pd_abroad_city_code VALUES ('010', 'CN'), ('020', 'CN'), ('021', 'CN'), ('755', 'CN'),
    ('001', 'US'), ('213', 'US'), ('081', 'JP'), ('852', 'HK');

CREATE TABLE pd_postcode_port (id INTEGER PRIMARY KEY, sou_country_code TEXT, sou_city_code TEXT,
    des_country_code TEXT, des_covr_area_valid TEXT, des_postcode_begin TEXT,
    des_postcode_end TEXT, des_dept TEXT, des_port TEXT);
INSERT INTO pd_postcode_port VALUES
    (1, 'CN', '755', 'US', '1', '10000', '19999', 'NYC', 'JFK'),
    (2, 'CN', '755', 'US', '1', '90000', '96199', 'LAX', 'LAX');

CREATE TABLE pd_prov_city_port (id INTEGER PRIMARY KEY, sou_city_code TEXT, des_country_code TEXT,
    des_province TEXT, des_city TEXT, des_port TEXT);
INSERT INTO pd_prov_city_port VALUES (1, '755', 'JP', 'Tokyo', 'Tokyo', 'NRT'),
    (2, '755', 'JP', 'Osaka', 'Osaka', 'KIX');

CREATE TABLE pd_abroad_postcode_cur (id INTEGER PRIMARY KEY, des_country_code TEXT,
    des_city_code TEXT, city TEXT, postcode_begin TEXT, postcode_end TEXT, coverage_area TEXT,
    additional_working_day TEXT, remark TEXT, validate_tm TEXT);
INSERT INTO pd_abroad_postcode_cur VALUES
    (1, 'US', '001', 'New York', '10001', '10299', 'Full', '0', 'Door to door', '20140101'),
    (2, 'US', '213', 'Los Angeles', '90001', '90099', 'Partial', '1', 'Some streets by arrangement', '20140101'),
    (3, 'CN', '755', 'Shenzhen', '518000', '518199', 'Full', '0', '', '20140101'),
    (4, 'CN', '010', 'Beijing', '100000', '100199', 'Full', '0', '', '20140101'),
    (5, 'JP', '081', 'Tokyo', '1000001', '1079999', 'Full', '1', '', '20140101'),
    (6, 'HK', '852', 'Hong Kong', '000000', '999999', 'Full', '0', '', '20140101');
CREATE TABLE pd_abroad_postcode_pre (id INTEGER, des_country_code TEXT, des_city_code TEXT,
    city TEXT, postcode_begin TEXT, postcode_end TEXT, coverage_area TEXT,
    additional_working_day TEXT, remark TEXT, validate_tm TEXT, enabled TEXT);

CREATE TABLE pd_abroad_product_info (id INTEGER PRIMARY KEY, sou TEXT, des TEXT,
    product_type TEXT, product_name TEXT, remark TEXT);
INSERT INTO pd_abroad_product_info VALUES
    (1, 'CN', 'US', 'T1', 'International express', 'Three to five working days'),
    (2, 'CN', 'JP', 'T1', 'International express', 'Two to four working days');

CREATE TABLE pd_abroad_holiday_tips (id INTEGER PRIMARY KEY, city_code TEXT, holiday_date TEXT,
    holiday_name TEXT, country_name TEXT);
INSERT INTO pd_abroad_holiday_tips VALUES (1, '001', '20141225', 'Christmas', 'United States');

CREATE TABLE pd_month_account (month_account TEXT, tip TEXT);
INSERT INTO pd_month_account VALUES ('7550000001', 'Call the consignee before delivery');

CREATE TABLE pd_express_standard_inside (goods_name TEXT, remark TEXT, flight_transport TEXT,
    land_transport TEXT);
INSERT INTO pd_express_standard_inside VALUES
    ('Lithium battery', 'Only when fitted in a device', '不可收寄', '限制收寄'),
    ('Perfume', 'Up to 50 ml', '不可收寄', '可收寄'), ('Books', '', '可收寄', '可收寄');
CREATE TABLE pd_express_standard_outside (goods_name TEXT, remark TEXT, land_transport TEXT);
INSERT INTO pd_express_standard_outside VALUES ('Lithium battery', 'Not accepted', '不可收寄'),
    ('Clothes', 'Declare the value', '可收寄');

-- Rates from basic to target; the name and rounding (ExchangeRatePriceAligner ordinal) come from
-- currencycode, whose currno is the currency code.
CREATE TABLE exchangerate (id INTEGER PRIMARY KEY, basic TEXT, target TEXT, count REAL);
INSERT INTO exchangerate VALUES (1, 'CNY', 'USD', 0.16), (2, 'CNY', 'JPY', 17.5),
    (3, 'CNY', 'HKD', 1.25), (4, 'USD', 'CNY', 6.2);
CREATE TABLE currencycode (currno TEXT, code TEXT, name TEXT, price_round_type INTEGER,
    number_param INTEGER);
INSERT INTO currencycode VALUES ('CNY', 'CNY', 'Yuan', 1, 2), ('USD', 'USD', 'US dollar', 1, 2),
    ('JPY', 'JPY', 'Yen', 2, 0), ('HKD', 'HKD', 'Hong Kong dollar', 1, 2);
CREATE TABLE pd_currency_sign (code TEXT, sign TEXT);
INSERT INTO pd_currency_sign VALUES ('CN', '¥'), ('US', '$'), ('JP', '¥'), ('HK', 'HK$');

-- reasontype is ReasonType: 0 delivery, 1 shipment, 2 both, 3 tracking package.
CREATE TABLE reasoncode (code INTEGER, content TEXT, reasontype INTEGER);
INSERT INTO reasoncode VALUES (1, 'Nobody at home', 0), (2, 'Refused by the consignee', 0),
    (3, 'Wrong address', 2), (11, 'Cancelled by the customer', 1), (12, 'Goods not ready', 1),
    (21, 'Package damaged', 3), (22, 'Package lost', 3);

CREATE TABLE pd_fuel_rates (id INTEGER PRIMARY KEY, source_code TEXT, dest_code TEXT,
    cargo_type_code TEXT, start_weight REAL, fuel_cost REAL, fuel_rate REAL, validate_tm TEXT,
    invalidate_tm TEXT, modified_tm TEXT);
INSERT INTO pd_fuel_rates VALUES (1, '755', '010', 'C201', 0, 0, 0.1, '20140101', NULL, '20140101');

CREATE TABLE pd_price_nighttime (source_zone_code TEXT, dest_zone_code TEXT,
    limit_type_code TEXT, night_time_start TEXT, night_time_end TEXT);
INSERT INTO pd_price_nighttime VALUES ('755', '010', 'T1', '2200', '0600');

-- Prices: weight_round_type_code is WeightAligner's value (3 half ceil, 4 ceil),
-- price_round_type_code PriceAligner's ordinal (1 round).
CREATE TABLE pd_price_cur (price_id INTEGER, source_zone_code TEXT, dest_zone_code TEXT,
    start_weight_qty REAL, max_weight_qty REAL, validate_tm TEXT, invalid_hht_tm TEXT,
    base_weight_qty REAL, base_price REAL, weight_price_qty REAL, weight_round_type_code INTEGER,
    price_round_type_code INTEGER, cargo_type_code TEXT, limit_type_code TEXT,
    distance_type_code TEXT, express_type_code TEXT);
INSERT INTO pd_price_cur VALUES
    (1, '755', '010', 0, 30, '20140101', NULL, 1, 23, 10, 4, 1, 'C201', 'T1', 'R10201', 'E1'),
    (2, '755', '010', 0, 30, '20140101', NULL, 1, 18, 6, 4, 1, 'C201', 'T4', 'R10201', 'E1'),
    (3, '755', '010', 20, 9999, '20140101', NULL, 20, 120, 3, 4, 1, 'C201', 'T6', 'R10201', 'E1'),
    (4, '755', '020', 0, 30, '20140101', NULL, 1, 14, 4, 4, 1, 'C201', 'T4', 'R10201', 'E1'),
    (5, '755', '755', 0, 30, '20140101', NULL, 1, 12, 2, 4, 1, 'C201', 'T4', 'R10202', 'E1'),
    (6, '010', '755', 0, 30, '20140101', NULL, 1, 18, 6, 4, 1, 'C201', 'T4', 'R10201', 'E1'),
    (7, '010', '755', 0, 30, '20140101', NULL, 1, 23, 10, 4, 1, 'C201', 'T1', 'R10201', 'E1'),
    (8, '010', '755', 20, 9999, '20140101', NULL, 20, 120, 3, 4, 1, 'C201', 'T6', 'R10201', 'E1'),
    (9, '010', '755', 20, 9999, '20140101', NULL, 20, 150, 4, 4, 1, 'C201', 'T6', 'R10203', 'E1'),
    (10, '755', '001', 0, 30, '20140101', NULL, 1, 200, 60, 4, 1, 'C2', 'T1', 'R30001', 'E1'),
    (11, '755', '001', 0, 30, '20140101', NULL, 0.5, 120, 40, 3, 1, 'C1', 'T1', 'R30001', 'E1'),
    (12, '755', '213', 0, 30, '20140101', NULL, 1, 200, 60, 4, 1, 'C2', 'T1', 'R30001', 'E1'),
    (13, '755', '213', 0, 30, '20140101', NULL, 0.5, 120, 40, 3, 1, 'C1', 'T1', 'R30001', 'E1'),
    (14, '755', '081', 0, 30, '20140101', NULL, 1, 150, 40, 4, 1, 'C2', 'T1', 'R30001', 'E1'),
    (15, '755', '081', 0, 30, '20140101', NULL, 0.5, 100, 30, 3, 1, 'C1', 'T1', 'R30001', 'E1'),
    (16, '755', '852', 0, 30, '20140101', NULL, 1, 80, 20, 4, 1, 'C2', 'T1', 'R30001', 'E1'),
    (17, '755', '852', 0, 30, '20140101', NULL, 0.5, 60, 15, 3, 1, 'C1', 'T1', 'R30001', 'E1');
CREATE TABLE pd_price_pre (price_id INTEGER, source_zone_code TEXT, dest_zone_code TEXT,
    start_weight_qty REAL, max_weight_qty REAL, validate_tm TEXT, invalid_hht_tm TEXT,
    base_weight_qty REAL, base_price REAL, weight_price_qty REAL, weight_round_type_code INTEGER,
    price_round_type_code INTEGER, cargo_type_code TEXT, limit_type_code TEXT,
    distance_type_code TEXT, express_type_code TEXT, pre_date TEXT);

CREATE TABLE pd_prod_group (id INTEGER PRIMARY KEY, des TEXT, product_code TEXT, validate_tm TEXT);
INSERT INTO pd_prod_group VALUES (1, '010', 'T4', '20140101'), (2, '010', 'T1', '20140101');
CREATE TABLE pd_price_cargo (type_code TEXT, type_name TEXT);
INSERT INTO pd_price_cargo VALUES ('T4', 'Standard express'), ('T1', 'Next-morning express');

-- status bits: 1 blacklist, 16 covered, 256 parent. The first level of a product group's tree
-- has pid = -(pd_prod_group.id); an address below it has its parent's id.
CREATE TABLE pd_tree_detail_cur (id INTEGER PRIMARY KEY, pid INTEGER, address TEXT,
    status INTEGER, addresstag TEXT, remark TEXT, validate_tm TEXT);
INSERT INTO pd_tree_detail_cur VALUES (1, -2, 'Chaoyang district', 272, '', '', '20140101'),
    (2, -2, 'Yanqing district', 256, '', 'Pickup at the branch', '20140101'),
    (3, 1, 'Wangjing', 16, '', '', '20140101'), (4, 1, 'Sanlitun', 0, '', '', '20140101'),
    (5, -1, 'Dongcheng district', 272, '', '', '20140101');
CREATE TABLE pd_tree_detail_pre (id INTEGER, pid INTEGER, address TEXT, status INTEGER,
    addresstag TEXT, remark TEXT, validate_tm TEXT, enabled TEXT);

CREATE TABLE pd_phone_number (source_code TEXT, source_name TEXT, phone TEXT, phone_long TEXT,
    phone_trust TEXT, phone_fax TEXT);
INSERT INTO pd_phone_number VALUES ('755', 'Shenzhen', '95338', '075510000000', '075510000001',
    '075510000002'), ('010', 'Beijing', '95338', '01010000000', '01010000001', '01010000002');

CREATE TABLE pd_hht_hide (city_code TEXT, type TEXT);
INSERT INTO pd_hht_hide VALUES ('852', '1');

CREATE TABLE pd_questionnaire (ID INTEGER PRIMARY KEY, AREA_CODE TEXT, START_DATE TEXT,
    END_DATE TEXT, FLAG INTEGER, WEBSITE_ADDRESS TEXT, TIPS TEXT);
INSERT INTO pd_questionnaire VALUES (1, '755', '20140101', '20991231', 0,
    'survey.intranet', 'Ten questions about the new terminal.');

CREATE TABLE pd_tiny_express (dept_code TEXT);

CREATE TABLE pd_second_tranship_provide (zno TEXT, tran_code TEXT, tran_emp_id TEXT,
    tran_name TEXT);
INSERT INTO pd_second_tranship_provide VALUES ('755A', '755T01', '000456', 'Zhao Lei'),
    ('755A', '755T02', '000457', 'Sun Li'), ('010B', '010T01', '000378', 'Qian Hao');
