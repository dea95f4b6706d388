-- Debian's prosody for the chat connection (XMPPClient), on loopback only. XMPPClient turns SASL
-- off, so Smack logs in with XEP-0078 (mod_legacyauth). xmpp/prosody.sh starts it with
-- PROSODY_DIR set to a folder for its pid, data and log.
local dir = ENV_PROSODY_DIR
run_as_root = true
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
certificates = dir .. "/certs"
log = { info = dir .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = {}
s2s_ports = {}
component_ports = {}
http_ports = {}
https_ports = {}
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"
allow_registration = false
modules_enabled = { "roster"; "legacyauth"; "disco"; "ping"; "posix" }
modules_disabled = { "tls"; "s2s"; "offline" }
VirtualHost "localhost"
