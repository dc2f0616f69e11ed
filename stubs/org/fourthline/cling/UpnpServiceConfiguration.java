// Stand-in for Cling (DLNA/UPnP, org.fourthline.cling), which no registry serves: the stack's settings,
// of which the app reads none.
package org.fourthline.cling;

public interface UpnpServiceConfiguration {
}
