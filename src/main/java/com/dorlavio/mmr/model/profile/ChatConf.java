/*
 * Holds four text settings named resource, hostIp, hostPort and xmppDomain, each with a plain
 * getter and setter. The port is kept as a String, so a caller that needs a number must parse it.
 */
package com.dorlavio.mmr.model.profile;

public class ChatConf {
    private String resource;

    public String getHostIp() {
        return hostIp;
    }

    public void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }

    private String hostIp;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getHostPort() {
        return hostPort;
    }

    public void setHostPort(String hostPort) {
        this.hostPort = hostPort;
    }

    public String getXmppDomain() {
        return xmppDomain;
    }

    public void setXmppDomain(String xmppDomain) {
        this.xmppDomain = xmppDomain;
    }

    private String hostPort;
    private String xmppDomain;

    /**
     * Prints hostIp first even though resource is declared first. Unset fields print as null.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [hostIp = "+hostIp+", resource = "+resource+", hostPort = "+hostPort+", xmppDomain = "+xmppDomain+"]";
    }
}
