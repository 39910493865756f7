-- CMDB database schema: tables, functions, views and seed rows.
-- Load into an empty database: psql -d cmdb -f src/main/sql/cmdb.sql

-- == users, groups, memberships and policies ==
CREATE TABLE "User" (
    "Id" serial PRIMARY KEY,
    "Username" varchar(40) NOT NULL UNIQUE,
    "Password" varchar(64) NOT NULL,
    "Description" varchar(100),
    "Status" char(1) NOT NULL DEFAULT 'A'
);

CREATE TABLE "Group" (
    "Id" serial PRIMARY KEY,
    "Name" varchar(40) NOT NULL UNIQUE,
    "Administrator" boolean NOT NULL DEFAULT false
);

CREATE TABLE "UserGroup" (
    "IdUser" integer NOT NULL REFERENCES "User" ("Id") ON DELETE CASCADE,
    "IdGroup" integer NOT NULL REFERENCES "Group" ("Id") ON DELETE CASCADE,
    PRIMARY KEY ("IdUser", "IdGroup")
);

-- Mode r/w/x = level 1/2/3; "IdClass" 0 stands for every class.
CREATE TABLE "Policy" (
    "IdGroup" integer NOT NULL REFERENCES "Group" ("Id") ON DELETE CASCADE,
    "IdClass" oid NOT NULL,
    "Mode" char(1) NOT NULL CHECK ("Mode" IN ('r', 'w', 'x')),
    PRIMARY KEY ("IdGroup", "IdClass")
);

INSERT INTO "Group" ("Name", "Administrator") VALUES ('Amministratori', true);
INSERT INTO "User" ("Username", "Password", "Description")
    VALUES ('admin', encode(sha256('admin'::bytea), 'hex'), 'Amministratore');
INSERT INTO "UserGroup" VALUES (1, 1);
-- The administrators' group holds every class (class id 0) in mode x: group.jsp shows its message.
INSERT INTO "Policy" VALUES (1, 0, 'x');

-- == lookups ==
CREATE TABLE "LookUp" (
    "Id" serial PRIMARY KEY,
    "Type" varchar(40) NOT NULL,
    "Number" integer NOT NULL DEFAULT 0,
    "Description" varchar(100),
    "IsDefault" boolean NOT NULL DEFAULT false,
    "Status" char(1) NOT NULL DEFAULT 'A'
);

-- == categories ==
CREATE TABLE "MacroCategory" (
    "Id" serial PRIMARY KEY,
    "Description" varchar(100),
    "Status" char(1) NOT NULL DEFAULT 'A'
);

-- A class names its category in its comment (CATEGORY: id); cards copy it into "IdCategory".
CREATE TABLE "Category" (
    "Id" serial PRIMARY KEY,
    "IdMacroCategory" integer,
    "Number" integer,
    "Description" varchar(100),
    "Status" char(1) NOT NULL DEFAULT 'A'
);

-- == classes ==
-- A class is a table named like the class; a subclass INHERITS its parent, and its id
-- is the table's oid. "Class" is the root and holds the columns of every card.
-- Table comment:  MODE: reserved|read|write|DESCR: d|SUPERCLASS: true|false|MANAGER: m|STATUS: active|noactive|CATEGORY: id
-- Column comment: MODE: reserved|read|write|DESCR: d|INDEX: n|LOOKUP: type|BASEDSP: true|false|STATUS: s
-- Only MODE write classes and attributes can be changed by the functions below.
CREATE TABLE "Class" (
    "Id" serial NOT NULL,
    "IdClass" integer NOT NULL,
    "IdCategory" integer,
    "Code" varchar(100),
    "Description" varchar(250),
    "Notes" text,
    "Status" char(1) NOT NULL DEFAULT 'A',
    "User" varchar(40),
    "BeginDate" timestamp NOT NULL DEFAULT now()
);

COMMENT ON TABLE "Class" IS 'MODE: reserved|DESCR: Class|SUPERCLASS: false|MANAGER: class|STATUS: active|CATEGORY: 0';
COMMENT ON COLUMN "Class"."Id" IS 'MODE: reserved|DESCR: Id|INDEX: 0|LOOKUP: |BASEDSP: false|STATUS: active';
COMMENT ON COLUMN "Class"."IdClass" IS 'MODE: reserved|DESCR: Classe|INDEX: 0|LOOKUP: |BASEDSP: false|STATUS: active';
COMMENT ON COLUMN "Class"."IdCategory" IS 'MODE: reserved|DESCR: Categoria|INDEX: 0|LOOKUP: |BASEDSP: false|STATUS: active';
COMMENT ON COLUMN "Class"."Code" IS 'MODE: read|DESCR: Codice|INDEX: 1|LOOKUP: |BASEDSP: true|STATUS: active';
COMMENT ON COLUMN "Class"."Description" IS 'MODE: read|DESCR: Descrizione|INDEX: 2|LOOKUP: |BASEDSP: true|STATUS: active';
COMMENT ON COLUMN "Class"."Notes" IS 'MODE: reserved|DESCR: Note|INDEX: 0|LOOKUP: |BASEDSP: false|STATUS: active';
COMMENT ON COLUMN "Class"."Status" IS 'MODE: reserved|DESCR: Stato|INDEX: 0|LOOKUP: |BASEDSP: false|STATUS: active';
COMMENT ON COLUMN "Class"."User" IS 'MODE: reserved|DESCR: Utente|INDEX: 0|LOOKUP: |BASEDSP: false|STATUS: active';
COMMENT ON COLUMN "Class"."BeginDate" IS 'MODE: reserved|DESCR: Data inizio|INDEX: 0|LOOKUP: |BASEDSP: false|STATUS: active';

-- One row per class ("Class" and its descendants) and column, parsed from the comments.
-- A lookup attribute is an int4 column whose comment names a LOOKUP type: its type reads 'lookup'.
CREATE VIEW cmdbclasscatalog AS
WITH RECURSIVE tree(oid) AS (
    SELECT '"Class"'::regclass::oid
    UNION
    SELECT i.inhrelid FROM pg_inherits i JOIN tree ON i.inhparent = tree.oid
), cls AS (
    SELECT c.oid, c.relname::text AS name, obj_description(c.oid, 'pg_class') AS cmt
    FROM tree JOIN pg_class c ON c.oid = tree.oid
), att AS (
    SELECT a.attrelid, a.attname::text AS name, a.attnum, a.atttypmod, a.attnotnull,
           t.typname::text AS typname, pg_get_expr(d.adbin, d.adrelid) AS def,
           col_description(a.attrelid, a.attnum) AS cmt
    FROM pg_attribute a
    JOIN pg_type t ON t.oid = a.atttypid
    LEFT JOIN pg_attrdef d ON d.adrelid = a.attrelid AND d.adnum = a.attnum
    WHERE a.attnum > 0 AND NOT a.attisdropped
)
SELECT cls.oid::integer AS classid,
       cls.name AS classname,
       cls.cmt AS classcomment,
       substring(cls.cmt FROM '(?:^|\|)CATEGORY: (\d+)')::integer AS classidcategory,
       cat."Description"::text AS classcategory,
       substring(cls.cmt FROM '(?:^|\|)DESCR: ([^|]*)') AS classdescription,
       substring(cls.cmt FROM '(?:^|\|)MODE: ([^|]*)') AS classmode,
       coalesce(substring(cls.cmt FROM '(?:^|\|)SUPERCLASS: ([^|]*)'), 'false') AS issuperclass,
       substring(cls.cmt FROM '(?:^|\|)MANAGER: ([^|]*)') AS classmanager,
       substring(cls.cmt FROM '(?:^|\|)STATUS: ([^|]*)') AS classstatus,
       att.name AS attributename,
       CASE WHEN substring(att.cmt FROM '(?:^|\|)LOOKUP: ([^|]*)') <> '' THEN 'lookup'
            ELSE att.typname END AS attributetype,
       CASE WHEN att.typname IN ('varchar', 'bpchar') AND att.atttypmod > 4 THEN att.atttypmod - 4
            WHEN att.typname = 'numeric' AND att.atttypmod > 4 THEN (att.atttypmod - 4) >> 16
            ELSE 0 END AS attributelength,
       CASE WHEN att.attnotnull THEN 'Y' ELSE 'N' END AS attributenull,
       CASE WHEN att.def ~ '^''.*''::' THEN replace(substring(att.def FROM '^''(.*)''::'), '''''', '''')
            ELSE att.def END AS attributedefault,
       coalesce(substring(att.cmt FROM '(?:^|\|)MODE: ([^|]*)'), 'reserved') AS attributemode,
       substring(att.cmt FROM '(?:^|\|)DESCR: ([^|]*)') AS attributedescription,
       substring(att.cmt FROM '(?:^|\|)LOOKUP: ([^|]*)') AS attributelookup,
       coalesce(substring(att.cmt FROM '(?:^|\|)BASEDSP: ([^|]*)'), 'false') AS attributebasedsp,
       substring(att.cmt FROM '(?:^|\|)STATUS: ([^|]*)') AS attributestatus,
       substring(att.cmt FROM '(?:^|\|)INDEX: (-?\d+)')::integer AS attributeindex,
       att.attnum::integer AS attributedbindex,
       att.cmt AS attributecomment,
       CASE WHEN att.typname = 'numeric' AND att.atttypmod > 4
            THEN ((att.atttypmod - 4) >> 16) || '.' || ((att.atttypmod - 4) & 65535) END AS attributeprecision
FROM cls
JOIN att ON att.attrelid = cls.oid
LEFT JOIN "Category" cat ON cat."Id" = substring(cls.cmt FROM '(?:^|\|)CATEGORY: (\d+)')::integer;

-- One row per inheritance edge between classes.
CREATE VIEW cmdbtreecatalog AS
SELECT p.classid AS parentid, p.classname AS parent, p.classdescription AS parentdescription,
       c.classid AS childid, c.classname AS child, c.classdescription AS childdescription
FROM pg_inherits i
JOIN (SELECT DISTINCT classid, classname, classdescription FROM cmdbclasscatalog) p ON p.classid = i.inhparent::integer
JOIN (SELECT DISTINCT classid, classname, classdescription FROM cmdbclasscatalog) c ON c.classid = i.inhrelid::integer;

-- New class under parent ("Class" when empty), with its history table under the parent's,
-- the card trigger, its comment and the parent's column comments.
CREATE FUNCTION createClass(p_name text, p_description text, p_status text, p_parent text,
                            p_superclass boolean, p_manager text, p_idcategory integer)
RETURNS boolean LANGUAGE plpgsql AS $$
DECLARE
    r record;
BEGIN
    IF coalesce(p_name, '') = '' THEN
        RAISE EXCEPTION 'Nome della classe mancante';
    END IF;
    IF to_regclass(quote_ident(p_name)) IS NOT NULL OR to_regclass(quote_ident(p_name || '_history')) IS NOT NULL THEN
        RAISE EXCEPTION 'La classe % esiste già', p_name;
    END IF;
    p_parent := coalesce(nullif(p_parent, ''), 'Class');
    IF NOT EXISTS (SELECT 1 FROM cmdbclasscatalog WHERE classname = p_parent) THEN
        RAISE EXCEPTION 'La classe padre % non esiste', p_parent;
    END IF;
    EXECUTE format('CREATE TABLE %I () INHERITS (%I)', p_name, p_parent);
    EXECUTE format('CREATE TABLE %I () INHERITS (%I)', p_name || '_history', p_parent || '_history');
    EXECUTE format('CREATE TRIGGER cmdb_card BEFORE INSERT OR UPDATE ON %I FOR EACH ROW EXECUTE FUNCTION cmdb_card()', p_name);
    EXECUTE format('COMMENT ON TABLE %I IS %L', p_name,
        format('MODE: write|DESCR: %s|SUPERCLASS: %s|MANAGER: %s|STATUS: %s|CATEGORY: %s',
               p_description, coalesce(p_superclass, false)::text, p_manager, p_status, coalesce(p_idcategory, 0)));
    FOR r IN SELECT attname, col_description(attrelid, attnum) AS cmt FROM pg_attribute
             WHERE attrelid = to_regclass(quote_ident(p_parent)) AND attnum > 0 AND NOT attisdropped LOOP
        EXECUTE format('COMMENT ON COLUMN %I.%I IS %L', p_name, r.attname, r.cmt);
    END LOOP;
    RETURN true;
END $$;

-- Renames the class (and its history table) when newname differs, and rewrites its comment.
CREATE FUNCTION modifyClass(p_name text, p_newname text, p_description text, p_status text,
                            p_superclass boolean, p_manager text, p_idcategory integer)
RETURNS boolean LANGUAGE plpgsql AS $$
DECLARE
    v_mode text;
BEGIN
    SELECT DISTINCT classmode INTO v_mode FROM cmdbclasscatalog WHERE classname = p_name;
    IF v_mode IS DISTINCT FROM 'write' THEN
        RAISE EXCEPTION 'La classe % non esiste o non è modificabile', p_name;
    END IF;
    p_newname := coalesce(nullif(p_newname, ''), p_name);
    IF p_newname <> p_name THEN
        IF to_regclass(quote_ident(p_newname)) IS NOT NULL OR to_regclass(quote_ident(p_newname || '_history')) IS NOT NULL THEN
            RAISE EXCEPTION 'La classe % esiste già', p_newname;
        END IF;
        EXECUTE format('ALTER TABLE %I RENAME TO %I', p_name, p_newname);
        EXECUTE format('ALTER TABLE %I RENAME TO %I', p_name || '_history', p_newname || '_history');
    END IF;
    EXECUTE format('COMMENT ON TABLE %I IS %L', p_newname,
        format('MODE: write|DESCR: %s|SUPERCLASS: %s|MANAGER: %s|STATUS: %s|CATEGORY: %s',
               p_description, coalesce(p_superclass, false)::text, p_manager, p_status, coalesce(p_idcategory, 0)));
    RETURN true;
END $$;

-- Drops the class and its history table (fails while it has subclasses).
CREATE FUNCTION deleteClass(p_name text) RETURNS boolean LANGUAGE plpgsql AS $$
DECLARE
    v_mode text;
BEGIN
    SELECT DISTINCT classmode INTO v_mode FROM cmdbclasscatalog WHERE classname = p_name;
    IF v_mode IS DISTINCT FROM 'write' THEN
        RAISE EXCEPTION 'La classe % non esiste o non è eliminabile', p_name;
    END IF;
    EXECUTE format('DROP TABLE %I', p_name);
    EXECUTE format('DROP TABLE %I', p_name || '_history');
    RETURN true;
END $$;

-- True when the class and its subclasses have no cards, in any status.
CREATE FUNCTION isempty(p_name text) RETURNS boolean LANGUAGE plpgsql AS $$
DECLARE
    v_empty boolean;
BEGIN
    EXECUTE format('SELECT NOT EXISTS (SELECT 1 FROM %I)', p_name) INTO v_empty;
    RETURN v_empty;
END $$;

-- == attributes ==
-- An attribute is a column of the class table and of its history table (without NOT NULL
-- and default there). Its comment is written on the class and on every subclass.
-- sqltype is a type name as the forms build it (varchar(n), numeric(p,s), int4, ...; int4 for a lookup);
-- mandatory 'Y' means NOT NULL; an empty default means none.

-- The comment of a MODE write attribute, on the class and on every subclass.
CREATE FUNCTION setAttributeComment(p_class text, p_name text, p_index integer, p_description text,
                                    p_lookup text, p_basedsp text, p_status text)
RETURNS void LANGUAGE plpgsql AS $$
DECLARE
    r record;
BEGIN
    FOR r IN WITH RECURSIVE sub(oid) AS (
                 SELECT to_regclass(quote_ident(p_class))::oid
                 UNION SELECT i.inhrelid FROM pg_inherits i JOIN sub ON i.inhparent = sub.oid)
             SELECT oid::regclass AS rel FROM sub LOOP
        EXECUTE format('COMMENT ON COLUMN %s.%I IS %L', r.rel, p_name,
            format('MODE: write|DESCR: %s|INDEX: %s|LOOKUP: %s|BASEDSP: %s|STATUS: %s',
                   p_description, p_index, p_lookup, p_basedsp, p_status));
    END LOOP;
END $$;

CREATE FUNCTION createAttribute(p_class text, p_name text, p_index integer, p_description text,
                                p_sqltype text, p_lookup text, p_mandatory text, p_default text,
                                p_basedsp text, p_status text)
RETURNS boolean LANGUAGE plpgsql AS $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM cmdbclasscatalog WHERE classname = p_class) THEN
        RAISE EXCEPTION 'La classe % non esiste', p_class;
    END IF;
    IF coalesce(p_name, '') = '' OR to_regtype(p_sqltype) IS NULL THEN
        RAISE EXCEPTION 'Nome o tipo dell''attributo non valido: % %', p_name, p_sqltype;
    END IF;
    EXECUTE format('ALTER TABLE %I ADD COLUMN %I %s%s%s', p_class, p_name, p_sqltype,
        CASE WHEN p_default <> '' THEN format(' DEFAULT %L', p_default) ELSE '' END,
        CASE WHEN p_mandatory = 'Y' THEN ' NOT NULL' ELSE '' END);
    EXECUTE format('ALTER TABLE %I ADD COLUMN %I %s', p_class || '_history', p_name, p_sqltype);
    PERFORM setAttributeComment(p_class, p_name, p_index, p_description, p_lookup, p_basedsp, p_status);
    RETURN true;
END $$;

-- Same arguments plus the new name (second); only MODE write attributes of the class that
-- defines them can be changed.
CREATE FUNCTION modifyAttribute(p_class text, p_name text, p_newname text, p_index integer,
                                p_description text, p_sqltype text, p_lookup text, p_mandatory text,
                                p_default text, p_basedsp text, p_status text)
RETURNS boolean LANGUAGE plpgsql AS $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM cmdbclasscatalog WHERE classname = p_class
                   AND attributename = p_name AND attributemode = 'write') THEN
        RAISE EXCEPTION 'L''attributo %.% non esiste o non è modificabile', p_class, p_name;
    END IF;
    IF to_regtype(p_sqltype) IS NULL THEN
        RAISE EXCEPTION 'Tipo dell''attributo non valido: %', p_sqltype;
    END IF;
    p_newname := coalesce(nullif(p_newname, ''), p_name);
    IF p_newname <> p_name THEN
        EXECUTE format('ALTER TABLE %I RENAME COLUMN %I TO %I', p_class, p_name, p_newname);
        EXECUTE format('ALTER TABLE %I RENAME COLUMN %I TO %I', p_class || '_history', p_name, p_newname);
    END IF;
    EXECUTE format('ALTER TABLE %1$I ALTER COLUMN %2$I TYPE %3$s USING %2$I::%3$s', p_class, p_newname, p_sqltype);
    EXECUTE format('ALTER TABLE %1$I ALTER COLUMN %2$I TYPE %3$s USING %2$I::%3$s', p_class || '_history', p_newname, p_sqltype);
    IF p_default <> '' THEN
        EXECUTE format('ALTER TABLE %I ALTER COLUMN %I SET DEFAULT %L', p_class, p_newname, p_default);
    ELSE
        EXECUTE format('ALTER TABLE %I ALTER COLUMN %I DROP DEFAULT', p_class, p_newname);
    END IF;
    IF p_mandatory = 'Y' THEN
        EXECUTE format('ALTER TABLE %I ALTER COLUMN %I SET NOT NULL', p_class, p_newname);
    ELSE
        EXECUTE format('ALTER TABLE %I ALTER COLUMN %I DROP NOT NULL', p_class, p_newname);
    END IF;
    PERFORM setAttributeComment(p_class, p_newname, p_index, p_description, p_lookup, p_basedsp, p_status);
    RETURN true;
END $$;

-- Drops a MODE write attribute from the class and its history table (and from the subclasses).
CREATE FUNCTION deleteattribute(p_class text, p_name text) RETURNS boolean LANGUAGE plpgsql AS $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM cmdbclasscatalog WHERE classname = p_class
                   AND attributename = p_name AND attributemode = 'write') THEN
        RAISE EXCEPTION 'L''attributo %.% non esiste o non è eliminabile', p_class, p_name;
    END IF;
    EXECUTE format('ALTER TABLE %I DROP COLUMN %I', p_class, p_name);
    EXECUTE format('ALTER TABLE %I DROP COLUMN %I', p_class || '_history', p_name);
    RETURN true;
END $$;

-- == cards ==
-- Card trigger, on every class table: "IdClass" is the oid of the table the row is in;
-- an UPDATE first copies the old row into "<Class>_history" ("CurrentId" = its "Id",
-- "EndDate" = now) and starts the new version at now.
CREATE FUNCTION cmdb_card() RETURNS trigger LANGUAGE plpgsql AS $$
BEGIN
    NEW."IdClass" := TG_RELID;
    IF TG_OP = 'UPDATE' THEN
        EXECUTE format('INSERT INTO %1$I.%2$I SELECT * FROM jsonb_populate_record(NULL::%1$I.%2$I, $1)',
                       TG_TABLE_SCHEMA, TG_TABLE_NAME || '_history')
            USING to_jsonb(OLD) || jsonb_build_object('CurrentId', OLD."Id", 'EndDate', now());
        NEW."BeginDate" := now();
    END IF;
    RETURN NEW;
END $$;

CREATE TRIGGER cmdb_card BEFORE INSERT OR UPDATE ON "Class" FOR EACH ROW EXECUTE FUNCTION cmdb_card();

-- == domains and relations ==
-- A domain is a table "Map_<name>" inheriting "Map": one row a relation between card
-- "IdObj1" of class "IdClass1" and card "IdObj2" of class "IdClass2"; its id is the table's oid.
-- Table comment: MODE: domain|DESCRDIR: d|DESCRINV: i|CLASS1: start|CLASS2: end|CARDIN: c1:c2|STATUS: active|noactive
CREATE TABLE "Map" (
    "IdDomain" integer NOT NULL,
    "IdClass1" integer NOT NULL,
    "IdObj1" integer NOT NULL,
    "IdClass2" integer NOT NULL,
    "IdObj2" integer NOT NULL,
    "Status" char(1) NOT NULL DEFAULT 'A',
    "User" varchar(40),
    "BeginDate" timestamp NOT NULL DEFAULT now(),
    "EndDate" timestamp
);

-- One row per domain, parsed from the comment of its table.
CREATE VIEW cmdbdomaincatalog AS
SELECT c.oid::integer AS domainid,
       substr(c.relname, 5) AS domainname,
       substring(d.cmt FROM '(?:^|\|)DESCRDIR: ([^|]*)') AS domaindescriptiondir,
       substring(d.cmt FROM '(?:^|\|)DESCRINV: ([^|]*)') AS domaindescriptioninv,
       substring(d.cmt FROM '(?:^|\|)CLASS1: ([^|]*)') AS domainclass1,
       substring(d.cmt FROM '(?:^|\|)CLASS2: ([^|]*)') AS domainclass2,
       substring(d.cmt FROM '(?:^|\|)CARDIN: ([^|]*)') AS domaincardinality,
       substring(d.cmt FROM '(?:^|\|)STATUS: ([^|]*)') AS domainstatus
FROM pg_inherits i
JOIN pg_class c ON c.oid = i.inhrelid
CROSS JOIN LATERAL (SELECT obj_description(c.oid, 'pg_class') AS cmt) d
WHERE i.inhparent = '"Map"'::regclass;

-- New domain "Map_<name>" between the classes class1 and class2.
CREATE FUNCTION createDomain(p_name text, p_descrdir text, p_descrinv text, p_class1 text,
                             p_class2 text, p_cardin text, p_status text)
RETURNS boolean LANGUAGE plpgsql AS $$
BEGIN
    IF coalesce(p_name, '') = '' THEN
        RAISE EXCEPTION 'Nome del dominio mancante';
    END IF;
    EXECUTE format('CREATE TABLE %I () INHERITS ("Map")', 'Map_' || p_name);
    EXECUTE format('COMMENT ON TABLE %I IS %L', 'Map_' || p_name,
        format('MODE: domain|DESCRDIR: %s|DESCRINV: %s|CLASS1: %s|CLASS2: %s|CARDIN: %s|STATUS: %s',
               p_descrdir, p_descrinv, p_class1, p_class2, p_cardin, p_status));
    RETURN true;
END $$;

-- Renames the domain when newname differs (its id, the oid, stays) and rewrites its comment.
CREATE FUNCTION modifyDomain(p_name text, p_newname text, p_descrdir text, p_descrinv text,
                             p_class1 text, p_class2 text, p_cardin text, p_status text)
RETURNS boolean LANGUAGE plpgsql AS $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM cmdbdomaincatalog WHERE domainname = p_name) THEN
        RAISE EXCEPTION 'Il dominio % non esiste', p_name;
    END IF;
    p_newname := coalesce(nullif(p_newname, ''), p_name);
    IF p_newname <> p_name THEN
        EXECUTE format('ALTER TABLE %I RENAME TO %I', 'Map_' || p_name, 'Map_' || p_newname);
    END IF;
    EXECUTE format('COMMENT ON TABLE %I IS %L', 'Map_' || p_newname,
        format('MODE: domain|DESCRDIR: %s|DESCRINV: %s|CLASS1: %s|CLASS2: %s|CARDIN: %s|STATUS: %s',
               p_descrdir, p_descrinv, p_class1, p_class2, p_cardin, p_status));
    RETURN true;
END $$;

-- Drops the domain and its relations.
CREATE FUNCTION deleteDomain(p_name text) RETURNS boolean LANGUAGE plpgsql AS $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM cmdbdomaincatalog WHERE domainname = p_name) THEN
        RAISE EXCEPTION 'Il dominio % non esiste', p_name;
    END IF;
    EXECUTE format('DROP TABLE %I', 'Map_' || p_name);
    RETURN true;
END $$;

-- Each relation from both sides: from card idobj1 of class idclass1 to card idobj2 of
-- class idclass2, with the domain's description in that direction (direct = true when
-- idobj1 is the start), the other card's class, code and description, and the relation's
-- status ('A' active, 'N' deleted), user, begin date and the date it was deleted.
CREATE VIEW relationlist AS
SELECT m.tableoid::integer AS iddomain, d.domainname, r.direct,
       CASE WHEN r.direct THEN d.domaindescriptiondir ELSE d.domaindescriptioninv END AS domaindescription,
       r.idclass1, r.idobj1, r.idclass2, r.idobj2,
       c.relname::text AS classname2,
       substring(obj_description(c.oid, 'pg_class') FROM '(?:^|\|)DESCR: ([^|]*)') AS classdescription2,
       o."Code" AS code2, o."Description" AS description2,
       m."Status" AS status, m."User" AS username, m."BeginDate" AS begindate,
       m."EndDate" AS enddate
FROM "Map" m
JOIN cmdbdomaincatalog d ON d.domainid = m.tableoid::integer
CROSS JOIN LATERAL (VALUES (true, m."IdClass1", m."IdObj1", m."IdClass2", m."IdObj2"),
                           (false, m."IdClass2", m."IdObj2", m."IdClass1", m."IdObj1"))
    AS r(direct, idclass1, idobj1, idclass2, idobj2)
LEFT JOIN pg_class c ON c.oid = r.idclass2
LEFT JOIN "Class" o ON o."Id" = r.idobj2 AND o."IdClass" = r.idclass2;

-- == history ==
-- "<Class>_history" has the columns of its class plus "CurrentId" and "EndDate", and
-- inherits the history table of the parent class, so attribute changes reach both trees.
CREATE TABLE "Class_history" (
    LIKE "Class",
    "CurrentId" integer NOT NULL,
    "EndDate" timestamp NOT NULL DEFAULT now()
);

-- Seed: "Asset", the default superclass that the pages open (it needs the history root).
SELECT createClass('Asset', 'Asset', 'active', 'Class', true, 'class', 0);
COMMENT ON TABLE "Asset" IS 'MODE: read|DESCR: Asset|SUPERCLASS: true|MANAGER: class|STATUS: active|CATEGORY: 0';
