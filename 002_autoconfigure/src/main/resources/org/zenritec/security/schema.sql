CREATE TABLE IF NOT EXISTS platform_client (
    client_id     VARCHAR(64)  NOT NULL PRIMARY KEY,
    client_secret VARCHAR(256) NOT NULL
);

CREATE TABLE IF NOT EXISTS platform_role_permission (
    role_name       VARCHAR(64)  NOT NULL,
    permission_code VARCHAR(128) NOT NULL,
    PRIMARY KEY (role_name, permission_code)
);
