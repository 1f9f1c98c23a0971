-- Source of src/main/assets/tradecarview.db, the SQLite database that
-- database/DatabaseOpenHelper copies on first start (DB "tradecarview").
-- Rebuild:  cd src/main/assets && rm -f tradecarview.db && sqlite3 tradecarview.db < tradecarview.sql
--
-- Holds every table and column the code reads or writes. Only Inspection and PortList carry
-- reference rows (DatabaseOpenHelper.updateLocalDB reloads just these two from this file when
-- dataVersion.version is below 14); the other tables are filled by the app.
-- Country ids are ISO 3166 numeric codes, as in master/Master and app/SpinnerParams.
-- Port ids 16640, 27728, 21958, 17665, 17023, 11281, 18879 are the ones DatabaseOpenHelper.getNearestPortIDs
-- and TotalPriceCalculaterInfoManager.canTotalPriceSort name; the others are this file's own.

PRAGMA user_version = 15;   -- DatabaseOpenHelper.DATABASE_VERSION (createEmptyDataBase stamps it too)

BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');

-- Version of the Inspection/PortList reference data (DATABASE_VERSION_ALL_PT = 14):
-- checkDataVersion keeps the rows when this is 14 or more.
CREATE TABLE dataVersion (version INTEGER);
INSERT INTO dataVersion (version) VALUES (14);

-- Pre-shipment inspections per destination country (selectInspectionList, SpinnerParams.createInspectionListItem).
CREATE TABLE Inspection (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    countryId INTEGER,
    inspectionId INTEGER,
    inspectionName TEXT
);

-- Discharge ports per destination country (selectPort, selectPortList, selectNearPortList).
CREATE TABLE PortList (
    id INTEGER PRIMARY KEY,
    portId INTEGER,
    portName TEXT,
    countryNumber INTEGER
);

-- All makers' models (SplashActivity, master/model).
CREATE TABLE ModelList (
    makeId INTEGER,
    modelId INTEGER,
    modelName TEXT
);

-- Ports/countries handled by the logistics service (SplashActivity, master/logistics).
CREATE TABLE LogisticsTarget (
    dischargePortId TEXT,
    consigneeCountry TEXT
);

-- 24-hour caches of the maker, model and body type lists.
CREATE TABLE MakerListCache (
    makeId INTEGER,
    makerName TEXT,
    count INTEGER,
    isPopular INTEGER
);

CREATE TABLE ModelListCache (
    makeId INTEGER,
    modelId INTEGER,
    modelName TEXT,
    count INTEGER,
    image TEXT
);

CREATE TABLE ModelListCacheTime (
    makeId INTEGER,
    time INTEGER
);

CREATE TABLE BodyTypeListCache (
    bodyTypeId INTEGER,
    bodyTypeName TEXT,
    count INTEGER
);

-- Stock detail screens viewed (newest 40 kept). trimName holds the odometer (see DatabaseOpenHelper).
CREATE TABLE BrowzingHistory (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    itemId INTEGER,
    imageUrl TEXT,
    modelYear INTEGER,
    makeId INTEGER,
    makeName TEXT,
    modelId INTEGER,
    modelName TEXT,
    price TEXT,
    trimName TEXT,
    displacement INTEGER,
    modelNo TEXT,
    transmissionId INTEGER,
    transmissionName TEXT,
    browzingTime INTEGER,
    totalPrice TEXT
);

-- Favorites kept on the device while logged out.
CREATE TABLE FavoriteList (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    itemId INTEGER,
    makerName TEXT,
    modelName TEXT,
    registTime INTEGER,
    modelYear INTEGER,
    shopName TEXT,
    price TEXT,
    isPaytrade INTEGER,
    imageUrl TEXT,
    usdPrice INTEGER,
    updateTime INTEGER,
    totalPrice TEXT
);

-- The user's message templates.
CREATE TABLE MessageTemplete (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT,
    text TEXT
);

-- Search condition history and bookmarks, as DatabaseOpenHelper.onUpgrade builds them (versions 13-15).
CREATE TABLE SearchHistory (
    _id integer primary key autoincrement,
    makerId text null,
    makerName text null,
    modelId text null,
    modelName text null,
    bodystyleId text null,
    bodystyleName text null,
    transmissionid text null,
    transmissionname text null,
    colorid text null,
    colorname text null,
    yearfrom text null,
    yearto text null,
    monthfrom text null,
    monthto text null,
    maximumprice text null,
    minimumprice text null,
    fueltypeid text null,
    fueltypename text null,
    steeringid text null,
    steeringname text null,
    minimumdisplacement text null,
    maximumdisplacement text null,
    odometer text null,
    doors text null,
    drivetypeid text null,
    drivetypename text null,
    searchdate text not null,
    isbookmarked text null,
    specialprice integer
);

CREATE TABLE SearchHistoryBookmarked (
    _id integer primary key autoincrement,
    makerId text null,
    makerName text null,
    modelId text null,
    modelName text null,
    bodystyleId text null,
    bodystyleName text null,
    transmissionid text null,
    transmissionname text null,
    colorid text null,
    colorname text null,
    yearfrom text null,
    yearto text null,
    monthfrom text null,
    monthto text null,
    maximumprice text null,
    minimumprice text null,
    fueltypeid text null,
    fueltypename text null,
    steeringid text null,
    steeringname text null,
    minimumdisplacement text null,
    maximumdisplacement text null,
    odometer text null,
    doors text null,
    drivetypeid text null,
    drivetypename text null,
    searchdate text not null,
    bookmarkeditemid text null,
    specialprice integer
);

-- Reference rows ------------------------------------------------------------------------------

INSERT INTO PortList (id, portId, portName, countryNumber) VALUES
    (1,  2101,  'Chittagong',       50),   -- Bangladesh
    (2,  2102,  'Mongla',           50),
    (3,  4801,  'Colombo',          144),  -- Sri Lanka
    (4,  11281, 'Tema',             288),  -- Ghana
    (5,  13010, 'Kingston',         388),  -- Jamaica
    (6,  16640, 'Mombasa',          404),  -- Kenya
    (7,  17665, 'Maputo',           508),  -- Mozambique
    (8,  17666, 'Beira',            508),
    (18, 17023, 'Toamasina',        450),  -- Madagascar
    (9,  18501, 'Auckland',         554),  -- New Zealand
    (10, 18502, 'Wellington',       554),
    (11, 18503, 'Lyttelton',        554),
    (12, 18879, 'Lagos',            566),  -- Nigeria
    (13, 21958, 'Durban',           710),  -- South Africa
    (14, 21959, 'Cape Town',        710),
    (15, 21960, 'Port Elizabeth',   710),
    (16, 27728, 'Dar es Salaam',    834),  -- Tanzania
    (17, 27729, 'Zanzibar',         834);

-- Countries of TotalPriceCalculaterInfoManager.isNeedInspectionCountry among those above, plus
-- Uganda (800) and Zambia (894), which ship through the Mombasa / Dar es Salaam / Durban ports.
INSERT INTO Inspection (countryId, inspectionId, inspectionName) VALUES
    (50,  101, 'Pre-shipment inspection (Bangladesh)'),
    (144, 201, 'Pre-shipment inspection (Sri Lanka)'),
    (388, 301, 'Pre-shipment inspection (Jamaica)'),
    (404, 401, 'Pre-shipment inspection (Kenya)'),
    (404, 402, 'Pre-shipment inspection and radiation test (Kenya)'),
    (554, 501, 'Biosecurity inspection (New Zealand)'),
    (554, 502, 'Biosecurity and structural inspection (New Zealand)'),
    (800, 601, 'Pre-shipment inspection (Uganda)'),
    (834, 701, 'Pre-shipment inspection (Tanzania)'),
    (894, 801, 'Pre-shipment inspection (Zambia)');

COMMIT;
