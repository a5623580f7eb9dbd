-- First rows the program needs for a first login; loaded after schema.sql by scripts/setup-db.sh.
-- INSERT IGNORE leaves rows that are already there as they are.
-- Administrator: username admin, password admin. auth_users.password holds
-- Utils.passwd(username, password) = lower-case hex sha256 of "admin:admin".

-- Entities 1 to 4 are the system's: 1 readable by everyone, 2 common data (owner of the system tables'
-- rows, administration), 3 deleted rows, 4 hidden items (Skills offers COMMON and HIDDEN as owners).
INSERT IGNORE INTO auth_entities (id, owner, code, description, type, head, parent, level, active) VALUES
    (1, 2, 'ALL', 'Readable by everyone', 'ΔΙΕΥΘΥΝΣΗ', NULL, -1, 1, 1),
    (2, 2, 'COMMON', 'System administration', 'ΔΙΕΥΘΥΝΣΗ', NULL, -1, 1, 1),
    (3, 2, 'DELETED', 'Deleted items', 'ΔΙΕΥΘΥΝΣΗ', NULL, -1, 1, 1),
    (4, 2, 'HIDDEN', 'Hidden items', 'ΔΙΕΥΘΥΝΣΗ', NULL, -1, 1, 1);

INSERT IGNORE INTO auth_groups (id, owner, name, description, active) VALUES
    (1, 2, 'Administrators', 'Every right on every application', 1);

-- Every right of group 1 on every application id of apps/SystemApplications.
INSERT IGNORE INTO auth_rightsforgroups (groupId, applicationIid, access, canCreate, canUpdate, canDelete,
        canSelect, massUpdate, exportPdf, exportExcel, importNew, importUpdate) VALUES
    (1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
    (1, 4, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 10, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 11, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
    (1, 12, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 13, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 14, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
    (1, 50, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 51, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 52, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
    (1, 54, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 55, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 56, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
    (1, 100, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 101, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 102, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
    (1, 103, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 104, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 105, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
    (1, 106, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 107, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 108, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
    (1, 109, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 120, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 121, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1),
    (1, 122, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), (1, 123, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);

-- The administrator's employee row (haspId 1); Messages and Announcements read it after login.
INSERT IGNORE INTO employees (id, owner, haspId, fullname, shortName, entity, currentEntity,
        isSupervisor, isAssessor, isPermanent, status) VALUES
    (1, 2, 1, 'Administrator', 'Admin', 2, 2, 0, 0, 0, 'Ενεργός');

-- Its personal-data row (looked up by haspId after login; incomplete, so "Please update your data" shows).
INSERT IGNORE INTO employees_personal (id, owner, haspId, firstName, surname, fatherName) VALUES
    (1, 2, 1, 'Admin', 'Administrator', 'Admin');

-- The administrator writes entity 2 (COMMON) and reads entity 1 (ids joined by '¦', U+00A6).
INSERT IGNORE INTO auth_users (id, owner, haspId, username, password, expireDate, mainEntityId, mainEntityName,
        writeEntities, readEntities, groupList, active) VALUES
    (1, 2, 1, 'admin', '8da193366e1554c08b2870c50f737b9587c3372b656151c4a96028af26f51334', '2099-12-31', 2, 'COMMON',
        '2', '1', '1', 1);
