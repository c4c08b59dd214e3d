/*
 * Decides a start route from the stored token, then builds a navigation drawer, a top bar and a
 * NavHost over every screen of the app. The state remembered in HanfAppRoot is shared by the
 * drawer badge, the admin-only entry and route guard, and the update banner and dialog. That state
 * is the role, the unread news count, the reported update and the dismissed version. Launch
 * effects, a 60-second loop and each lifecycle resume fill it. Main sections are switched through
 * navigateTab, which keeps the dashboard at the bottom of the stack, while logout clears the stack
 * back to login.
 */
package com.obnevik.hanfai

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.obnevik.hanfai.data.AppVersionInfo
import com.obnevik.hanfai.data.Repository
import com.obnevik.hanfai.ui.AdminOnly
import com.obnevik.hanfai.ui.ChatScreen
import com.obnevik.hanfai.ui.CompartmentsScreen
import com.obnevik.hanfai.ui.GuardedScaffold
import com.obnevik.hanfai.ui.MandatoryUpdateDialog
import com.obnevik.hanfai.ui.NewsScreen
import com.obnevik.hanfai.ui.ScanScreen
import com.obnevik.hanfai.ui.SearchScreen
import com.obnevik.hanfai.ui.SettingsScreen
import com.obnevik.hanfai.ui.StrainsScreen
import com.obnevik.hanfai.ui.UpdateBanner
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun HanfAppRoot(repository: Repository) {
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val context = androidx.compose.ui.platform.LocalContext.current
    // Stays null until the first launch effect picks "login" or "dashboard", and the UI below the
    // early return is not composed until then.
    val startDestination = remember { mutableStateOf<String?>(null) }
    // Rolle steuert, welche Drawer-Eintraege sichtbar sind.
    val role = remember { mutableStateOf<String?>(null) }
    // Shared count for the drawer badge, the top bar content and the login destination. It is only
    // ever replaced by a server count or set to 0 when News is opened.
    val unreadNews = remember { mutableIntStateOf(0) }
    // Vom Server gemeldete neuere Version; null = kein Update bekannt.
    val updateInfo = remember { mutableStateOf<AppVersionInfo?>(null) }
    // versionCode, dessen optionalen Update-Hinweis der User in dieser
    // App-Session weggedrueckt hat.
    val dismissedVersionCode = remember { mutableIntStateOf(0) }

    /** Fragt den Server nach der aktuellen APK-/Update-Policy. */
    suspend fun recheckUpdate(repository: Repository, updateInfo: androidx.compose.runtime.MutableState<AppVersionInfo?>) {
        val info = runCatching { repository.appVersion() }.getOrNull() ?: return
        // Nur merken, wenn der Server eine neuere Version als die installierte meldet.
        if ((info.versionCode ?: 0) > PackageInfoCompat.getLongVersionCode(repository.installedPackage())) {
            updateInfo.value = info
        }
    }

    // Runs once per composition of the root. Setting startDestination before the slower calls lets
    // the UI appear while refreshUnread, telemetry and the update check are still running in this
    // coroutine.
    LaunchedEffect(Unit) {
        val token = repository.tokenStore.token()
        role.value = repository.currentRole()
        startDestination.value = if (token.isNullOrBlank()) "login" else "dashboard"
        refreshUnread(repository, unreadNews)
        // Telemetrie nur, wenn eingeloggt.
        if (!token.isNullOrBlank()) {
            repository.sendTelemetry("app_open")
        }
        recheckUpdate(repository, updateInfo)
    }

    // Benachrichtigungs-Berechtigung (Android 13+) anfordern.
    val notifPermLauncher = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission()
    ) { }
    // Only on API 33 and newer, and only when not already granted. The result callback is empty,
    // so a denial changes nothing here, and runCatching drops any failure to launch the request.
    LaunchedEffect(Unit) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            val granted = androidx.core.content.ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) runCatching { notifPermLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) }
        }
    }
    // Periodischer Re-Check (alle 60s) auf ein neues Update.
    LaunchedEffect(Unit) {
        // Lives as long as HanfAppRoot stays composed and is cancelled with it. It polls whether
        // or not a user is logged in, and runCatching stops a failing check from ending the loop.
        while (true) {
            delay(60_000)
            runCatching { recheckUpdate(repository, updateInfo) }
        }
    }

    // Ungelesene News und Update-Status bei jedem Resume auffrischen.
    val lifecycleOwner = androidx.compose.ui.platform.LocalLifecycleOwner.current
    // Both refreshes are launched as separate coroutines in the remembered scope, so they run
    // concurrently. The first resume after start overlaps the one-shot launch effect above.
    OnResumeEffect(lifecycleOwner) {
        scope.launch { refreshUnread(repository, unreadNews) }
        scope.launch { recheckUpdate(repository, updateInfo) }
    }

    // Everything after this line waits for the start decision. The effects registered above keep
    // running even while this returns early.
    val start = startDestination.value ?: return

    val backStackEntry by navController.currentBackStackEntryAsState()
    // This is the route pattern, not the filled-in path. A plant detail shows up as
    // "plant_detail/{id}", which is why the prefix checks below work.
    val currentRoute = backStackEntry?.destination?.route

    // Seitenaufruf auf dem Server protokollieren (Statistik).
    LaunchedEffect(currentRoute) {
        // Keyed on the pattern, so going from plant_detail/1 to plant_detail/2 sends no second
        // event. For "scan_capture/{compId}?name={name}", the reported name is
        // "scan_capture/{compId}".
        if (!currentRoute.isNullOrBlank() && currentRoute != "login") {
            repository.sendTelemetry("screen", currentRoute.substringBefore('?'))
        }
    }

    // False before the first back stack entry exists, on login, on scan and scan capture, and on
    // the detail screens. It turns off drawer gestures and is passed to the top bar content.
    val showChrome = currentRoute != null && currentRoute != "login" &&
        !currentRoute.startsWith("photo_detail") &&
        !currentRoute.startsWith("compartment_detail") &&
        !currentRoute.startsWith("plant_detail") &&
        !currentRoute.startsWith("scan_capture") &&
        currentRoute != "scan"

    // Ob ein Drawer-Eintrag zum aktuellen Back-Stack-Entry passt.
    fun destMatches(item: DrawerItem): Boolean =
        backStackEntry?.destination?.hierarchy?.any { it.route?.substringBefore('?') == item.route } == true

    // Eintraege des linken Navigationsmenüs (Drawer).
    val items = buildList {
        // The order here is both the drawer order and the lookup order for the title, which takes
        // the first matching entry. Routes that are not in this list, such as settings or any
        // detail screen, fall back to the title "Hanf AI".
        add(DrawerItem("dashboard", "Dashboard", Icons.Filled.Dashboard))
        add(DrawerItem("calendar", "Kalender", Icons.Filled.CalendarMonth))
        add(DrawerItem("search", "Suche", Icons.Filled.Search))
        add(DrawerItem("gallery", "Galerie", Icons.Filled.PhotoLibrary))
        add(DrawerItem("analyses", "Analysen", Icons.Filled.Insights))
        add(DrawerItem("upload", "Hochladen", Icons.Filled.CloudUpload))
        add(DrawerItem("notes", "Notizen", Icons.Filled.EditNote))
        add(DrawerItem("plants", "Pflanzen", Icons.Filled.Spa))
        add(DrawerItem("compartments", "Beete", Icons.Filled.LocalFlorist))
        add(DrawerItem("strains", "Strains", Icons.Filled.Science))
        add(DrawerItem("news", "News", Icons.Filled.Notifications, badge = true))
        add(DrawerItem("chat", "KI-Chat", Icons.AutoMirrored.Filled.Chat))
        add(DrawerItem("scan", "Scannen", Icons.Filled.QrCodeScanner))
        // Nutzerverwaltung nur für Admins.
        if (role.value == "admin") add(DrawerItem("users", "Nutzer", Icons.Filled.Group, adminOnly = true))
    }

    // Titel der aktuellen Seite für den TopBar
    val currentTitle = items.firstOrNull { destMatches(it) }?.label ?: "Hanf AI"

    // The users entry is added only while role is "admin" at composition time. A later change of
    // role recomposes the list.
    ModalNavigationDrawer(
        drawerState = drawerState,
        gesturesEnabled = showChrome,
        drawerContent = {
            // The sheet stays composed where the chrome is hidden too (gestures are off there): a
            // sheet that appears only later keeps the closed offset of an empty drawer, 0, and so
            // stays over the screen and takes its touches.
            run {
                ModalDrawerSheet {
                    androidx.compose.foundation.lazy.LazyColumn(
                        Modifier.fillMaxHeight().padding(vertical = 12.dp),
                    ) {
                        item {
                            Text("Hanf AI", style = androidx.compose.material3.MaterialTheme.typography.titleLarge,
                                modifier = Modifier.padding(start = 20.dp, top = 8.dp, bottom = 12.dp))
                        }
                        // Only the News entry carries a badge, and it shows only for a positive
                        // count. For example, 5 shows "5" and 150 shows "99+".
                        items(items) { item ->
                            NavigationDrawerItem(
                                icon = { Icon(item.icon, contentDescription = item.label) },
                                label = { Text(item.label) },
                                badge = if (!item.badge || unreadNews.intValue <= 0) null else ({
                                    Text(if (unreadNews.intValue > 99) "99+" else unreadNews.intValue.toString())
                                }),
                                selected = destMatches(item),
                                onClick = {
                                    scope.launch { drawerState.close() }
                                    if (item.route == "news") {
                                        // The badge is set to 0 before the server call. If
                                        // markAllNewsRead fails, the error is swallowed, and the next
                                        // refresh on resume shows the server's count again.
                                        unreadNews.intValue = 0
                                        scope.launch { runCatching { repository.markAllNewsRead() } }
                                    }
                                    navigateTab(navController, item.route)
                                },
                                modifier = Modifier.padding(horizontal = 12.dp),
                            )
                        }
                        item {
                            Spacer(Modifier.height(8.dp))
                            // Settings is not part of items, so destMatches cannot see it, and
                            // selection compares the exact route instead.
                            NavigationDrawerItem(
                                icon = { Icon(Icons.Filled.Settings, contentDescription = "Einstellungen") },
                                label = { Text("Einstellungen") },
                                selected = backStackEntry?.destination?.route == "settings",
                                onClick = {
                                    scope.launch { drawerState.close() }
                                    navigateTab(navController, "settings")
                                },
                                modifier = Modifier.padding(horizontal = 12.dp),
                            )
                        }
                    }
                }
            }
        },
    ) {
        Scaffold(
            topBar = {
                HanfAppBarContent(showChrome, currentTitle, scope, drawerState, unreadNews).Content()
            },
        ) { padding ->
          Column(Modifier.padding(padding)) {
            // Optionaler Update-Hinweis, bis der User ihn für diese Version wegdrückt.
            val info = updateInfo.value
            // An update with mandatory null counts as optional. Dismissing stores that update's
            // versionCode. If the user dismisses 42 and the server later reports 43, the two no
            // longer match and the banner returns.
            if (info != null && info.mandatory != true && (info.versionCode ?: 0) != dismissedVersionCode.intValue) {
                UpdateBanner(
                    info = info,
                    onUpdate = OpenUpdateUrlAction(info, context),
                    onDismiss = DismissUpdateAction(info.versionCode ?: 0, dismissedVersionCode),
                )
            }
            // start is read once when the graph is built. It is "login" when no token was stored
            // and "dashboard" otherwise.
            NavHost(
                navController = navController,
                startDestination = start,
                // Kurze Fade-Uebergaenge zwischen den Screens.
                enterTransition = { androidx.compose.animation.fadeIn(
                    androidx.compose.animation.core.tween(180)
                ) },
                exitTransition = { androidx.compose.animation.fadeOut(
                    androidx.compose.animation.core.tween(120)
                ) },
                popEnterTransition = { androidx.compose.animation.fadeIn(
                    androidx.compose.animation.core.tween(160)
                ) },
                popExitTransition = { androidx.compose.animation.fadeOut(
                    androidx.compose.animation.core.tween(120)
                ) },
            ) {
                // Auth
                composable("login") {
                    // The login screen receives the shared role and unread-count state along with
                    // the remembered scope.
                    with(LoginDestination(repository, scope, navController, role, unreadNews)) { Content(it) }
                }

                // Domain screens
                composable("dashboard") { DashboardRoute(repository, navController)(this, it) }
                composable("calendar") { CalendarRoute(repository, navController)(this, it) }
                composable("gallery") { GalleryRoute(repository, navController)(this, it) }
                composable("search") {
                    SearchScreen(
                        repository = repository,
                        onOpenCompartment = OpenCompartmentDetail(navController),
                        onOpenPlant = OpenPlantDetail(navController),
                        onOpenStrains = { navigateTab(navController, "strains") },
                        onLogout = LogoutAction(navController),
                    )
                }
                composable("upload") { UploadRoute(repository, navController)(this, it) }
                composable("chat") { ChatScreen(repository, LogoutAction(navController)) }
                composable("analyses") { AnalysesRoute(repository, navController)(this, it) }
                composable("strains") { StrainsScreen(repository, LogoutAction(navController)) }
                // Nutzerverwaltung nur für Admins.
                composable("users") {
                    // role is checked at composition time. The non-admin screen's action re-reads
                    // the role from the server and then navigates to the dashboard with a plain
                    // navigate call.
                    if (role.value == "admin") UsersRoute(repository, navController)(this, it)
                    else GuardedScaffold {
                        AdminOnly("Nutzer") {
                            scope.launch {
                                role.value = repository.currentRole()
                                navController.navigate("dashboard")
                            }
                        }
                    }
                }
                composable("settings") { SettingsScreen(repository) }
                composable("notes") { NotesRoute(repository, navController)(this, it) }
                composable("compartments") {
                    CompartmentsScreen(
                        repository = repository,
                        onOpenCompartment = OpenCompartmentDetail(navController),
                        onLogout = CompartmentLogout(navController),
                    )
                }
                composable("plants") { PlantsRoute(repository, navController)(this, it) }
                composable("scan") {
                    // Detail screens are pushed with a plain navigate call, so back returns to the
                    // scanner, while upload switches sections through navigateTab.
                    ScanScreen(
                        repository = repository,
                        onOpenCompartment = { roomId -> navController.navigate("compartment_detail/$roomId") },
                        onOpenPlant = { plantId -> navController.navigate("plant_detail/$plantId") },
                        onOpenUpload = {
                            navigateTab(navController, "upload")
                        },
                        onLogout = LogoutAction(navController),
                    )
                }
                // compId must parse as an Int, and name falls back to an empty string. So
                // "scan_capture/7?name=A" gives 7 and "A", and "scan_capture/7" gives 7 and "".
                composable(
                    route = "scan_capture/{compId}?name={name}",
                    arguments = listOf(
                        navArgument("compId") { type = NavType.IntType },
                        navArgument("name") { defaultValue = "" },
                    ),
                ) { ScanCaptureRoute(repository, navController)(this, it) }
                composable("compartment_detail/{id}") { CompartmentRoute(repository, navController)(this, it) }
                composable("plant_detail/{id}") { PlantDetailRoute(repository, navController)(this, it) }
                composable("news") {
                    // An event with an openRoute switches to that section through navigateTab, and
                    // an event without one does nothing here.
                    NewsScreen(repository, LogoutAction(navController)) { event ->
                        event.openRoute?.let { route ->
                            navigateTab(navController, route)
                        }
                    }
                }
                composable("photo_detail/{filename}") { PhotoDetailRoute(repository, navController)(this, it) }
            }
          }
        }
    }

    // Verbindliches Update: Dialog über allen Screens.
    val mandatory = updateInfo.value
    // Composed after the drawer, so it is drawn over all screens. Unlike the banner, it gets no
    // dismiss action and ignores dismissedVersionCode.
    if (mandatory?.mandatory == true) {
        MandatoryUpdateDialog(
            info = mandatory,
            onUpdate = { openUpdateUrl(context, mandatory) },
        )
    }
}

/** Ruft [onResume] bei jedem ON_RESUME des [lifecycleOwner] auf. */
@Composable
private fun OnResumeEffect(lifecycleOwner: LifecycleOwner, onResume: () -> Unit) {
    // Keyed on the owner: if the owner changes, onDispose removes the old observer before a new
    // one is added.
    DisposableEffect(lifecycleOwner) {
        val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
            if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                // A lifecycle that is already resumed replays its events to a newly added
                // observer, so this also fires right after the first composition.
                onResume()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

/**
 * Liest die Raum-ID aus einem QR-Payload mit `;`-getrennten Feldern
 * (`room=N`).
 */
fun parseRoomId(payload: String): Int? {
    // The first field that starts with "room=" wins. For example, "v=1; room=12 ;x" yields the
    // trimmed field "room=12" and then 12. A payload with no such field, or a value like
    // "room=abc", gives null.
    return payload.split(';').firstOrNull { it.trim().startsWith("room=") }
        ?.trim()?.removePrefix("room=")?.trim()?.toIntOrNull()
}

/** Navigiert zu einem Hauptbereich, ohne den Back-Stack anwachsen zu lassen. */
fun navigateTab(navController: NavHostController, route: String) {
    navController.navigate(route) {
        // Popping to the dashboard with saveState, together with launchSingleTop and
        // restoreState, keeps at most one copy of each main section above the dashboard, which
        // stays at the bottom after a login too, where the graph's start (login) is popped.
        // Switching sections brings back each section's earlier state instead of stacking new
        // screens.
        popUpTo("dashboard") { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

/** Zurück zum Login. */
fun logout(navController: NavHostController) {
    navController.navigate("login") {
        // Popping up to id 0 inclusively empties the whole back stack, so login is left as the
        // only entry.
        popUpTo(0) { inclusive = true }
    }
}

/** Lädt die Anzahl ungelesener News (für das Drawer-Badge). */
suspend fun refreshUnread(
    repository: Repository,
    unreadNews: androidx.compose.runtime.MutableIntState,
) {
    // Without a token, no request is made and the current count stays as it is.
    if (repository.tokenStore.token().isNullOrBlank()) return
    // On failure the previous count is kept, so the badge does not drop to 0 because of a network
    // error.
    unreadNews.intValue = runCatching { repository.newsUnreadCount() }.getOrElse { unreadNews.intValue }
}

/** Öffnet den Download-/Update-Link im Browser (Fallback auf apkUrl). */
fun openUpdateUrl(context: android.content.Context, info: AppVersionInfo) {
    // The Elvis operator only skips a null updateUrl. An empty updateUrl is not replaced by
    // apkUrl, so the blank check below returns without opening anything.
    val url = info.updateUrl ?: info.apkUrl
    if (url.isNullOrBlank()) return
    runCatching {
        // NEW_TASK lets a non-activity context start the viewer. runCatching drops any failure,
        // such as no app being able to handle the link.
        context.startActivity(
            android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
