-- Config of Debian's prosody (0.12), the XMPP server of the app's chat, used by the tests and the launcher.
-- Started by stubs/backend/src/backend/Prosody.java, which sets MMR_XMPP_DIR (data, pid, logs) and MMR_XMPP_PORT.
run_as_root = true
data_path = ENV_MMR_XMPP_DIR
pidfile = ENV_MMR_XMPP_DIR .. "/prosody.pid"
certificates = ENV_MMR_XMPP_DIR
log = { { levels = { min = "info" }, to = "file", filename = ENV_MMR_XMPP_DIR .. "/prosody.log" } }

-- c2s on 127.0.0.1 only, STARTTLS required (the app connects with SecurityMode.required) with the certificate
-- for "localhost" that Prosody.java makes in the data dir; no s2s, no http
interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_MMR_XMPP_PORT) }
c2s_require_encryption = true
authentication = "internal_plain"
storage = "internal"
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "offline", "posix" }
modules_disabled = { "s2s" }

-- ChatActivity addresses peers as <uniqueId>@localhost
VirtualHost "localhost"
