INSERT INTO oauth_client_details (client_id, client_secret, scope, authorized_grant_types, access_token_validity)
VALUES ('example', '{noop}example-secret', 'all', 'password,refresh_token', 7200);
