// Stand-in for the game box SDK's shortcut permissions (com.cmcm.cmgame), which no registry
// serves: the launcher permission that creating a game shortcut needs.
package com.cmcm.cmgame.gameshortcut.state;

import java.util.Collections;
import java.util.List;

class RequiredPermissions {
    static final List<String> PERMISSIONS = Collections.singletonList("com.android.launcher.permission.INSTALL_SHORTCUT");
}
