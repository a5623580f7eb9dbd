-- The program's MariaDB/MySQL schema: every table the code reads or writes.
-- Loaded by scripts/setup-db.sh into an existing database; data.sql holds the first rows.
-- The code reads SELECT * rows by position, so each table app's columns follow its Item class's
-- FIELDS_DATA (apps/*/<Item>.java): id, owner (auth_entities id), then the fields in their order.
-- Types: BOOLEAN -> TINYINT(1) (read back as true/false), VALUE_KEY -> INT (the key only),
-- MULTIVALUE(_VALUE_KEY) -> TEXT ('a¦b'), DATETIME -> DATETIME (TIMESTAMP is read back as UTC).

-- apps/systementities/Entity (ids 1 to 4 are the system's: CachedItems lists only ids above 4)
CREATE TABLE IF NOT EXISTS auth_entities (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    code VARCHAR(50),
    description VARCHAR(200),
    type VARCHAR(15),
    head INT,
    parent INT,
    level INT,
    active TINYINT(1),
    PRIMARY KEY (id)
) AUTO_INCREMENT = 5;

-- apps/systemgroups/Group
CREATE TABLE IF NOT EXISTS auth_groups (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    name VARCHAR(50),
    description VARCHAR(100),
    active TINYINT(1),
    PRIMARY KEY (id)
);

-- apps/systemusers/User
CREATE TABLE IF NOT EXISTS auth_users (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    haspId INT,
    username VARCHAR(40),
    password VARCHAR(255),
    expireDate DATE,
    mainEntityId INT,
    mainEntityName VARCHAR(50),
    writeEntities VARCHAR(2000),
    readEntities VARCHAR(2000),
    groupList VARCHAR(2000),
    active TINYINT(1),
    PRIMARY KEY (id)
);

-- apps/systemclients/Client
CREATE TABLE IF NOT EXISTS auth_clients (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    hostname VARCHAR(255),
    ipAddress VARCHAR(255),
    password VARCHAR(255),
    entities TEXT,
    registrationDate DATETIME,
    active TINYINT(1),
    PRIMARY KEY (id)
);

-- apps/employees/Employee
CREATE TABLE IF NOT EXISTS employees (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    haspId INT,
    fullname VARCHAR(150),
    shortName VARCHAR(50),
    signature VARCHAR(20),
    entity INT,
    currentEntity INT,
    positionOfResponsibility VARCHAR(20),
    fieldSpecialty VARCHAR(25),
    isSupervisor TINYINT(1),
    isAssessor TINYINT(1),
    grade VARCHAR(10),
    educationalLevel VARCHAR(30),
    atsepId VARCHAR(10),
    isPermanent TINYINT(1),
    email VARCHAR(100),
    officePhone VARCHAR(50),
    mobilePhone VARCHAR(50),
    emergencyPhone VARCHAR(50),
    emergencyContact VARCHAR(100),
    dateInHASP DATE,
    status VARCHAR(20),
    PRIMARY KEY (id)
);

-- apps/employeespersonal/EmployeePersonal
CREATE TABLE IF NOT EXISTS employees_personal (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    haspId INT,
    firstName VARCHAR(50),
    secondName VARCHAR(50),
    surname VARCHAR(50),
    fatherName VARCHAR(50),
    dateOfBirth DATE,
    email VARCHAR(100),
    homePhone VARCHAR(50),
    mobilePhone VARCHAR(50),
    emergencyPhone VARCHAR(50),
    emergencyContact VARCHAR(100),
    sex VARCHAR(25),
    taxnumber VARCHAR(15),
    identity VARCHAR(10),
    iban VARCHAR(40),
    PRIMARY KEY (id)
);

-- apps/announcements/Announcement
CREATE TABLE IF NOT EXISTS announcements (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    sender INT,
    content MEDIUMTEXT,
    send DATETIME,
    PRIMARY KEY (id)
);

-- apps/messages/Message
CREATE TABLE IF NOT EXISTS messages (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    sender INT,
    type VARCHAR(15),
    title VARCHAR(100),
    content MEDIUMTEXT,
    recipients MEDIUMTEXT,
    send DATETIME,
    status VARCHAR(255),
    PRIMARY KEY (id)
);

-- apps/streams/Stream
CREATE TABLE IF NOT EXISTS streams (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    code VARCHAR(20),
    description VARCHAR(100),
    category VARCHAR(10),
    PRIMARY KEY (id)
);

-- apps/systems/System
CREATE TABLE IF NOT EXISTS systems (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    code VARCHAR(20),
    description VARCHAR(100),
    stream VARCHAR(20),
    category VARCHAR(10),
    PRIMARY KEY (id)
);

-- apps/skills/Skill
CREATE TABLE IF NOT EXISTS skills (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    code VARCHAR(20),
    description VARCHAR(100),
    parent VARCHAR(20),
    category VARCHAR(20),
    minimumHours INT,
    period VARCHAR(10),
    PRIMARY KEY (id)
);

-- apps/trainings/Training
CREATE TABLE IF NOT EXISTS trainings (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    creator VARCHAR(255),
    headEntity VARCHAR(255),
    phase VARCHAR(255),
    phaseType VARCHAR(255),
    title VARCHAR(255),
    skills TEXT,
    entities TEXT,
    code VARCHAR(255),
    trainingTypes TEXT,
    methodologies TEXT,
    headPerson VARCHAR(255),
    objective TEXT,
    hours INT,
    days INT,
    hourStart VARCHAR(255),
    hourEnd VARCHAR(255),
    startingDates VARCHAR(255),
    location VARCHAR(255),
    certificationBody VARCHAR(255),
    trainers TEXT,
    trainees TEXT,
    cost TEXT,
    otherDetails TEXT,
    singedDate DATE,
    headOfEntity VARCHAR(255),
    status VARCHAR(255),
    PRIMARY KEY (id)
);

-- apps/zones/Zone
CREATE TABLE IF NOT EXISTS zones (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    code VARCHAR(20),
    description VARCHAR(200),
    location VARCHAR(200),
    longitude DOUBLE,
    latitude DOUBLE,
    altitude DOUBLE,
    PRIMARY KEY (id)
);

-- apps/instruments/Instrument
CREATE TABLE IF NOT EXISTS instruments (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    type VARCHAR(50),
    description VARCHAR(200),
    partModel VARCHAR(20),
    serial VARCHAR(20),
    accessories VARCHAR(500),
    year INT,
    status VARCHAR(30),
    zone INT,
    calibration TINYINT(1),
    chargeCode VARCHAR(20),
    PRIMARY KEY (id)
);

-- apps/maintenancetasks/MaintenanceTask
CREATE TABLE IF NOT EXISTS maintenance_tasks (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    code VARCHAR(20),
    system VARCHAR(20),
    subsystem VARCHAR(20),
    description VARCHAR(200),
    `interval` VARCHAR(10),
    structure VARCHAR(20),
    PRIMARY KEY (id)
);

-- apps/maintenanceactions/MaintenanceAction
CREATE TABLE IF NOT EXISTS maintenance_actions (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    code VARCHAR(20),
    description VARCHAR(200),
    maintenance VARCHAR(20),
    system VARCHAR(20),
    type VARCHAR(10),
    PRIMARY KEY (id)
);

-- apps/assessments/Assessment
CREATE TABLE IF NOT EXISTS assessments (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    surname VARCHAR(50),
    name VARCHAR(50),
    fatherName VARCHAR(50),
    haspId INT,
    atsepId VARCHAR(5),
    assessor1 VARCHAR(60),
    assessor2 VARCHAR(60),
    assessor3 VARCHAR(60),
    atsepIdAssessor1 VARCHAR(5),
    atsepIdAssessor2 VARCHAR(5),
    atsepIdAssessor3 VARCHAR(5),
    assessmentCategory TINYINT(1),
    assessmentStream TINYINT(1),
    assessmentTypeRating TINYINT(1),
    title VARCHAR(20),
    ce1_1 TINYINT(1), ce1_2 TINYINT(1), ce1_3 TINYINT(1), ce1_4 TINYINT(1), ce1_5 TINYINT(1), ce1_6 TINYINT(1), ce1_7 TINYINT(1), ce1_8 TINYINT(1),
    pc1_1 TINYINT(1), pc1_2 TINYINT(1), pc1_3 TINYINT(1), pc1_4 TINYINT(1), pc1_5 TINYINT(1), pc1_6 TINYINT(1), pc1_7 TINYINT(1), pc1_8 TINYINT(1), pc1_9 TINYINT(1), pc1_10 TINYINT(1), pc1_11 TINYINT(1), pc1_12 TINYINT(1), pc1_13 TINYINT(1), pc1_14 TINYINT(1), pc1_15 TINYINT(1),
    notes1 MEDIUMTEXT,
    ce2_1 TINYINT(1), ce2_2 TINYINT(1), ce2_3 TINYINT(1), ce2_4 TINYINT(1), ce2_5 TINYINT(1),
    pc2_1 TINYINT(1), pc2_2 TINYINT(1), pc2_3 TINYINT(1), pc2_4 TINYINT(1), pc2_5 TINYINT(1), pc2_6 TINYINT(1), pc2_7 TINYINT(1), pc2_8 TINYINT(1), pc2_9 TINYINT(1),
    notes2 MEDIUMTEXT,
    ce3_1 TINYINT(1), ce3_2 TINYINT(1), ce3_3 TINYINT(1),
    pc3_1 TINYINT(1), pc3_2 TINYINT(1), pc3_3 TINYINT(1), pc3_4 TINYINT(1), pc3_5 TINYINT(1), pc3_6 TINYINT(1), pc3_7 TINYINT(1), pc3_8 TINYINT(1),
    notes3 MEDIUMTEXT,
    ce4_1 TINYINT(1), ce4_2 TINYINT(1), ce4_3 TINYINT(1), ce4_4 TINYINT(1),
    pc4_1 TINYINT(1), pc4_2 TINYINT(1), pc4_3 TINYINT(1), pc4_4 TINYINT(1), pc4_5 TINYINT(1), pc4_6 TINYINT(1),
    notes4 MEDIUMTEXT,
    ce5_1 TINYINT(1), ce5_2 TINYINT(1), ce5_3 TINYINT(1), ce5_4 TINYINT(1),
    pc5_1 TINYINT(1), pc5_2 TINYINT(1), pc5_3 TINYINT(1), pc5_4 TINYINT(1), pc5_5 TINYINT(1), pc5_6 TINYINT(1), pc5_7 TINYINT(1),
    notes5 MEDIUMTEXT,
    ce6_1 TINYINT(1), ce6_2 TINYINT(1), ce6_3 TINYINT(1),
    pc6_1 TINYINT(1), pc6_2 TINYINT(1), pc6_3 TINYINT(1), pc6_4 TINYINT(1), pc6_5 TINYINT(1), pc6_6 TINYINT(1),
    notes6 MEDIUMTEXT,
    ce7_1 TINYINT(1), ce7_2 TINYINT(1), ce7_3 TINYINT(1), ce7_4 TINYINT(1), ce7_5 TINYINT(1),
    pc7_1 TINYINT(1), pc7_2 TINYINT(1), pc7_3 TINYINT(1), pc7_4 TINYINT(1), pc7_5 TINYINT(1), pc7_6 TINYINT(1), pc7_7 TINYINT(1),
    notes7 MEDIUMTEXT,
    ce8_1 TINYINT(1), ce8_2 TINYINT(1), ce8_3 TINYINT(1), ce8_4 TINYINT(1), ce8_5 TINYINT(1),
    pc8_1 TINYINT(1), pc8_2 TINYINT(1), pc8_3 TINYINT(1), pc8_4 TINYINT(1), pc8_5 TINYINT(1),
    notes8 MEDIUMTEXT,
    ce9_1 TINYINT(1), ce9_2 TINYINT(1), ce9_3 TINYINT(1), ce9_4 TINYINT(1),
    pc9_1 TINYINT(1), pc9_2 TINYINT(1), pc9_3 TINYINT(1), pc9_4 TINYINT(1), pc9_5 TINYINT(1), pc9_6 TINYINT(1), pc9_7 TINYINT(1),
    notes9 MEDIUMTEXT,
    ce10_1 TINYINT(1), ce10_2 TINYINT(1), ce10_3 TINYINT(1), ce10_4 TINYINT(1),
    pc10_1 TINYINT(1), pc10_2 TINYINT(1), pc10_3 TINYINT(1), pc10_4 TINYINT(1), pc10_5 TINYINT(1), pc10_6 TINYINT(1), pc10_7 TINYINT(1),
    notes10 MEDIUMTEXT,
    finalResult TINYINT(1),
    finalResultNotes MEDIUMTEXT,
    assesedSignatureDate DATE,
    assessor1SignatureDate DATE,
    assessor2SignatureDate DATE,
    assessor3SignatureDate DATE,
    PRIMARY KEY (id)
);

-- apps/contacts/Contact
CREATE TABLE IF NOT EXISTS contacts (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    company VARCHAR(255),
    surname VARCHAR(100),
    name VARCHAR(50),
    email VARCHAR(100),
    title VARCHAR(100),
    businessPhone VARCHAR(20),
    mobile VARCHAR(20),
    address VARCHAR(100),
    city VARCHAR(100),
    postalCode VARCHAR(10),
    country VARCHAR(50),
    notes TEXT,
    next DATE,
    priority INT,
    updatedAt DATETIME,
    annualIncome DOUBLE,
    rating DOUBLE,
    isActive TINYINT(1),
    PRIMARY KEY (id)
);

-- apps/contacts2/Contact2
CREATE TABLE IF NOT EXISTS contacts2 (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    company VARCHAR(10),
    surname VARCHAR(100),
    name VARCHAR(100),
    email VARCHAR(100),
    title VARCHAR(100),
    city VARCHAR(100),
    notes MEDIUMTEXT,
    next DATE,
    priority INT,
    updatedAt DATETIME,
    isActive TINYINT(1),
    PRIMARY KEY (id)
);

-- apps/typestests/TypeTest
CREATE TABLE IF NOT EXISTS typetest (
    id INT NOT NULL AUTO_INCREMENT,
    owner INT NOT NULL,
    tString VARCHAR(200),
    tInteger INT,
    tDouble DOUBLE,
    tBoolean TINYINT(1),
    tText MEDIUMTEXT,
    tDate DATE,
    tDateTime DATETIME,
    parent INT,
    tListStringCL VARCHAR(200),
    tListStringOL VARCHAR(200),
    tListStringCT VARCHAR(200),
    tListStringOT VARCHAR(200),
    tListStringHASPLIST VARCHAR(200),
    tRelatedZone INT,
    tRelatedMulti MEDIUMTEXT,
    cacheSingleValue VARCHAR(255),
    cacheMultiValue TEXT,
    listMultiValue TEXT,
    PRIMARY KEY (id)
);

-- Rights of a group per application (apps/SystemApplications ids); read by position in
-- auth.AuthRightsForGroups, written by server_side.SystemGroups (ON DUPLICATE KEY).
CREATE TABLE IF NOT EXISTS auth_rightsforgroups (
    groupId INT NOT NULL,
    applicationIid INT NOT NULL,
    access TINYINT(1),
    canCreate TINYINT(1),
    canUpdate TINYINT(1),
    canDelete TINYINT(1),
    canSelect TINYINT(1),
    massUpdate TINYINT(1),
    exportPdf TINYINT(1),
    exportExcel TINYINT(1),
    importNew TINYINT(1),
    importUpdate TINYINT(1),
    PRIMARY KEY (groupId, applicationIid)
);

-- Last login per auth_users id (server_side.Login).
CREATE TABLE IF NOT EXISTS auth_user_logins (
    id INT NOT NULL,
    last_login DATETIME,
    PRIMARY KEY (id)
);

-- One row per message and recipient employee (server_side.Messages); acknowledge is read as true/false.
CREATE TABLE IF NOT EXISTS messages_recipients (
    messageId INT NOT NULL,
    employeeId INT NOT NULL,
    acknowledge TINYINT(1) NOT NULL DEFAULT 0
);

-- Instruments sent away and back (server_side.Instruments, read by position in common.InstrumentsLogEntry).
CREATE TABLE IF NOT EXISTS instruments_log (
    instrument INT NOT NULL,
    owner INT,
    protocolNo INT NOT NULL,
    sender INT,
    sentDate DATE NOT NULL,
    returnDate DATE,
    attachments TEXT,
    symptoms TEXT,
    PRIMARY KEY (instrument, sentDate, protocolNo)
);

-- Current protocol number per entity (server_side.Instruments).
CREATE TABLE IF NOT EXISTS instruments_protocol (
    entity INT NOT NULL,
    current_value INT NOT NULL DEFAULT 0,
    PRIMARY KEY (entity)
);

-- Status (0 idle, 1 running, 2 pending, 3 paused) and last successful run per task; the rows are
-- made by server.taskscheduler.TaskScheduler itself.
CREATE TABLE IF NOT EXISTS scheduled_tasks (
    task_action_name VARCHAR(100) NOT NULL,
    last_run DATETIME,
    status INT NOT NULL DEFAULT 0,
    PRIMARY KEY (task_action_name)
);
