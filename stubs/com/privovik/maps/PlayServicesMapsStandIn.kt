// Stand-in for Google Play services' maps module: the renderer that the maps SDK's MapView loads
// from the Play services app, which a machine without Play services (Robolectric) lacks. install()
// hands the SDK (play-services-maps 19.0.0) a creator of its own in place of the module's, so MapView,
// GoogleMap, markers, camera updates and bitmap descriptors run through the real SDK classes onto a
// plain view: a flat projection around the camera, markers drawn from their icons, a tap on a
// marker or on the map handed to the map's listeners, snapshots drawn from the view. No tiles, no
// gestures but taps, no location. The creator's interfaces are the SDK's binder interfaces, whose
// members are minified: each handler below names the SDK call it answers.
package com.privovik.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzah
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IMapViewDelegate
import com.google.android.gms.maps.internal.IProjectionDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.internal.zzan
import com.google.android.gms.maps.internal.zzap
import com.google.android.gms.maps.internal.zzat
import com.google.android.gms.maps.internal.zzav
import com.google.android.gms.maps.internal.zzbw
import com.google.android.gms.maps.internal.zzd
import com.google.android.gms.maps.internal.zzf
import com.google.android.gms.maps.internal.zzp
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

object PlayServicesMapsStandIn {
    /** Puts the stand-in's creator where the SDK keeps the module's, unless a module is loaded. */
    fun install() {
        val creator = Class.forName("com.google.android.gms.maps.internal.zzcc").getDeclaredField("zzc")
        creator.isAccessible = true
        if (creator.get(null) == null) creator.set(null, proxy<zzf>(Creator()))
    }
}

private inline fun <reified T> proxy(handler: Delegate): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java), handler) as T

// Answers a binder interface by its members' names; what a member does not answer gets its type's zero.
private open class Delegate(private val answers: Map<String, (Array<out Any?>) -> Any?> = emptyMap()) : InvocationHandler {
    open val calls get() = answers

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val a = args ?: emptyArray()
        val result = when (method.name) {
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === a[0]
            "toString" -> javaClass.simpleName
            else -> calls[method.name]?.invoke(a)
        }
        return when (method.returnType) {
            java.lang.Boolean.TYPE -> result as? Boolean ?: false
            Integer.TYPE -> result as? Int ?: 0
            java.lang.Float.TYPE -> result as? Float ?: 0f
            Void.TYPE -> null
            else -> result.takeUnless { it == Unit }
        }
    }
}

private val main get() = Handler(Looper.getMainLooper())

private fun <T> unwrap(wrapper: Any?): T? = (wrapper as? IObjectWrapper)?.let { ObjectWrapper.unwrap<T>(it) }

// A camera update: what it does to the map's camera.
private fun interface CameraMove {
    fun apply(map: StandInMap)
}

private fun move(move: CameraMove): IObjectWrapper = ObjectWrapper.wrap(move)

// The module's creator (zzf): zzd the renderer in use, zze camera updates, zzg a map view, zzj bitmap descriptors.
private class Creator : Delegate(
    mapOf(
        "zzd" to { _ -> 1 },
        "zze" to { _ -> proxy<ICameraUpdateFactoryDelegate>(cameraUpdates) },
        "zzg" to { a -> StandInMap(unwrap<Context>(a[0])!!).mapViewDelegate },
        "zzj" to { _ -> proxy<zzi>(bitmapDescriptors) },
    )
)

// BitmapDescriptorFactory (zzi): zzg fromBitmap; other sources get no bitmap and draw as a plain dot.
private val bitmapDescriptors = Delegate(
    listOf("zzd", "zze", "zzf", "zzg", "zzh", "zzi", "zzj", "zzk").associateWith { name ->
        { a: Array<out Any?> -> ObjectWrapper.wrap(if (name == "zzg") a[0]!! else Unit) }
    }
)

/**
 * zoomByWithFocus changes only the zoom here, whereas the SDK keeps the focus point fixed on
 * screen. newLatLngBoundsWithSize fits the bounds into the whole view instead of the width and
 * height it is given. newCameraPosition keeps neither bearing nor tilt, and every camera position
 * reads back with both at 0.
 */
private val cameraUpdates = Delegate(
    mapOf(
        "newLatLng" to { a -> move { it.target = a[0] as LatLng } },
        "newLatLngZoom" to { a -> move { it.target = a[0] as LatLng; it.zoom = a[1] as Float } },
        "newCameraPosition" to { a -> move { (a[0] as CameraPosition).let { p -> it.target = p.target; it.zoom = p.zoom } } },
        "newLatLngBounds" to { a -> move { it.fit(a[0] as LatLngBounds, a[1] as Int) } },
        "newLatLngBoundsWithSize" to { a -> move { it.fit(a[0] as LatLngBounds, a[3] as Int) } },
        "zoomIn" to { _ -> move { it.zoom += 1 } },
        "zoomOut" to { _ -> move { it.zoom -= 1 } },
        "zoomTo" to { a -> move { it.zoom = a[0] as Float } },
        "zoomBy" to { a -> move { it.zoom += a[0] as Float } },
        "zoomByWithFocus" to { a -> move { it.zoom += a[0] as Float } },
        "scrollBy" to { a -> move { it.target = it.fromScreen(it.view.width / 2f + a[0] as Float, it.view.height / 2f + a[1] as Float) } },
    )
)

private class StandInMarker(private val map: StandInMap, options: MarkerOptions, val id: String) : Delegate() {
    var position: LatLng = options.position
    var icon: Bitmap? = icon(options.icon)
    var visible = options.isVisible
    var zIndex = options.zIndex
    var title: String? = options.title
    var snippet: String? = options.snippet
    var alpha = options.alpha
    var tag: IObjectWrapper? = null
    val marker: zzah = proxy(this)

    override val calls: Map<String, (Array<out Any?>) -> Any?> = mapOf(
        "zzj" to { _ -> position }, // getPosition
        "zzw" to { a -> position = a[0] as LatLng; map.view.invalidate() }, // setPosition
        "zzi" to { _ -> tag }, // getTag
        "zzz" to { a -> tag = a[0] as IObjectWrapper? }, // setTag
        "zzk" to { _ -> id }, // getId
        "zzg" to { _ -> id.hashCode() }, // hashCode
        "zzE" to { a -> a[0]?.let { Proxy.getInvocationHandler(it) } === this }, // equals
        "zzo" to { _ -> map.markers.remove(this); map.view.invalidate() }, // remove
        "zzt" to { a -> icon = unwrap<Any>(a[0]) as? Bitmap; map.view.invalidate() }, // setIcon
        "zzB" to { a -> visible = a[0] as Boolean; map.view.invalidate() }, // setVisible
        "zzI" to { _ -> visible }, // isVisible
        "zzm" to { _ -> title }, // getTitle
        "zzA" to { a -> title = a[0] as String? }, // setTitle
        "zzl" to { _ -> snippet }, // getSnippet
        "zzy" to { a -> snippet = a[0] as String? }, // setSnippet
        "zzf" to { _ -> zIndex }, // getZIndex
        "zzC" to { a -> zIndex = a[0] as Float; map.view.invalidate() }, // setZIndex
        "zzd" to { _ -> alpha }, // getAlpha
        "zzp" to { a -> alpha = a[0] as Float; map.view.invalidate() }, // setAlpha
    )

    private fun icon(descriptor: BitmapDescriptor?) = descriptor?.let { unwrap<Any>(it.zza()) as? Bitmap }
}

private class StandInMap(context: Context) {
    var target = LatLng(0.0, 0.0)
    var zoom = 2f
    val markers = mutableListOf<StandInMarker>()
    private var markerCount = 0
    private var markerClick: zzav? = null
    private var mapClick: zzan? = null
    private var cameraIdle: zzp? = null
    private var myLocation = false
    private val density = context.resources.displayMetrics.density

    val view: View = MapCanvas(context)

    /**
     * Unlike the SDK, whose gestures are on by default, getUiSettings answers false to every
     * getter. setMyLocationEnabled only records the flag and makes no permission check, where the
     * SDK throws SecurityException without location permission. animateCamera jumps at once
     * instead of animating. The map-loaded callback runs on the next main-loop turn without
     * waiting for any tiles.
     */
    private val mapDelegate: IGoogleMapDelegate = proxy(Delegate(mapOf(
        "getCameraPosition" to { _ -> CameraPosition(target, zoom, 0f, 0f) },
        "getMaxZoomLevel" to { _ -> 21f },
        "getMinZoomLevel" to { _ -> 2f },
        "getUiSettings" to { _ -> proxy<IUiSettingsDelegate>(Delegate()) },
        "getProjection" to { _ -> projection() },
        "moveCamera" to { a -> moveCamera(a[0], null) },
        "animateCamera" to { a -> moveCamera(a[0], null) },
        "animateCameraWithCallback" to { a -> moveCamera(a[0], a[1] as zzd?) },
        "animateCameraWithDurationAndCallback" to { a -> moveCamera(a[0], a[2] as zzd?) },
        "addMarker" to { a -> StandInMarker(this, a[0] as MarkerOptions, "m${markerCount++}").also { markers += it; view.invalidate() }.marker },
        "clear" to { _ -> markers.clear(); view.invalidate() },
        "setOnMarkerClickListener" to { a -> markerClick = a[0] as zzav? },
        "setOnMapClickListener" to { a -> mapClick = a[0] as zzan? },
        "setOnCameraIdleListener" to { a -> cameraIdle = a[0] as zzp? },
        "setOnMapLoadedCallback" to { a -> (a[0] as zzap?)?.let { loaded -> main.post { loaded.zzb() } } },
        "setMyLocationEnabled" to { a -> myLocation = a[0] as Boolean },
        "isMyLocationEnabled" to { _ -> myLocation },
        "getMapAsync" to { a -> ready(a[0] as zzat) },
        "snapshot" to { a -> (a[0] as zzbw).let { callback -> main.post { callback.zzb(snapshot()) } } },
    )))

    val mapViewDelegate: IMapViewDelegate = proxy(Delegate(mapOf(
        "getView" to { _ -> ObjectWrapper.wrap(view) },
        "getMap" to { _ -> mapDelegate },
        "getMapAsync" to { a -> ready(a[0] as zzat) },
    )))

    private fun ready(callback: zzat) = main.post { callback.zzb(mapDelegate) }

    private fun moveCamera(update: Any?, callback: zzd?) {
        unwrap<CameraMove>(update)?.apply(this)
        zoom = zoom.coerceIn(2f, 21f)
        view.invalidate()
        main.post {
            callback?.zzc() // onFinish
            cameraIdle?.zzb()
        }
    }

    // Pixels a degree takes at the camera's zoom: 256dp show the whole world at zoom 0.
    private fun scale() = 256f * density * 2f.pow(zoom) / 360f

    /**
     * A degree of latitude takes as many pixels as a degree of longitude at every latitude, unlike
     * the SDK's Web Mercator projection. Screen points and visible regions therefore drift from
     * the SDK's the further they lie from the camera's target and from the equator.
     */
    fun toScreen(latLng: LatLng) = Point(
        (view.width / 2f + (latLng.longitude - target.longitude) * scale()).toInt(),
        (view.height / 2f - (latLng.latitude - target.latitude) * scale()).toInt(),
    )

    fun fromScreen(x: Float, y: Float) =
        LatLng(target.latitude - (y - view.height / 2f) / scale(), target.longitude + (x - view.width / 2f) / scale())

    /**
     * A view not yet laid out counts as one pixel wide and high, so fitting bounds before layout
     * gives a very low zoom, which moveCamera then raises to 2. The SDK instead throws for
     * newLatLngBounds on a map whose size is 0.
     */
    fun fit(bounds: LatLngBounds, padding: Int) {
        target = bounds.center
        val width = max(view.width - 2 * padding, 1) / (256f * density / 360f)
        val height = max(view.height - 2 * padding, 1) / (256f * density / 360f)
        val span = max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6) to
            max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6)
        zoom = (ln(min(width / span.first, height / span.second)) / ln(2.0)).toFloat()
    }

    private fun projection(): IProjectionDelegate {
        val southwest = fromScreen(0f, view.height.toFloat())
        val northeast = fromScreen(view.width.toFloat(), 0f)
        return proxy(Delegate(mapOf(
            "toScreenLocation" to { a -> ObjectWrapper.wrap(toScreen(a[0] as LatLng)) },
            "toScreenLocationWithAltitude" to { a -> ObjectWrapper.wrap(toScreen(a[0] as LatLng)) },
            "fromScreenLocation" to { a -> unwrap<Point>(a[0])?.let { fromScreen(it.x.toFloat(), it.y.toFloat()) } },
            "getVisibleRegion" to { _ ->
                VisibleRegion(
                    LatLng(southwest.latitude, southwest.longitude), LatLng(southwest.latitude, northeast.longitude),
                    LatLng(northeast.latitude, southwest.longitude), LatLng(northeast.latitude, northeast.longitude),
                    LatLngBounds(southwest, northeast),
                )
            },
        )))
    }

    private fun snapshot(): Bitmap =
        Bitmap.createBitmap(max(view.width, 1), max(view.height, 1), Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    private inner class MapCanvas(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE4))
            for (marker in markers.filter { it.visible }.sortedBy { it.zIndex }) {
                val at = toScreen(marker.position)
                paint.alpha = (marker.alpha * 255).toInt()
                val icon = marker.icon
                // The icon is drawn centered on the marker's position, and the tap test below
                // measures from that center too. The SDK's default anchor puts the icon's bottom
                // center on the position instead.
                if (icon != null) canvas.drawBitmap(icon, at.x - icon.width / 2f, at.y - icon.height / 2f, paint)
                else canvas.drawCircle(at.x.toFloat(), at.y.toFloat(), 8 * density, paint.apply { color = Color.RED })
            }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                performClick()
                // The topmost marker within its icon (or 16dp) of the tap takes it; else the map does.
                val hit = markers.filter { it.visible }.sortedByDescending { it.zIndex }.firstOrNull { marker ->
                    val at = toScreen(marker.position)
                    hypot(at.x - event.x, at.y - event.y) <= max((marker.icon?.width ?: 0) / 2f, 16 * density)
                }
                // The marker listener's answer is ignored. In the SDK, when the listener answers
                // false or none is set, the marker's info window opens and the camera centers on
                // the marker; here no info window is ever shown and the camera stays put.
                if (hit != null) markerClick?.zzb(hit.marker)
                else mapClick?.zzb(fromScreen(event.x, event.y))
            }
            return true
        }

        override fun performClick() = super.performClick()
    }
}
