CREATE TABLE IF NOT EXISTS platform_lock (
    lock_name  VARCHAR(255) NOT NULL PRIMARY KEY,
    lock_owner VARCHAR(255) NOT NULL,
    expire_at  BIGINT       NOT NULL
);
