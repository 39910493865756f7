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

-- == lookups ==

-- == categories ==

-- == classes ==

-- == attributes ==

-- == cards ==

-- == domains and relations ==

-- == history ==
