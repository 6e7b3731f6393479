// Stand-in for Datadog's trace feature and tracer: see com.datadog.android.Datadog in stubs/. The tracer
// is OpenTracing's no-op one.
package com.datadog.android.trace

import io.opentracing.Tracer
import io.opentracing.noop.NoopTracerFactory

object Trace {
    var configuration: TraceConfiguration? = null
        private set

    @JvmStatic
    fun enable(configuration: TraceConfiguration) {
        this.configuration = configuration
    }
}

class TraceConfiguration private constructor() {
    class Builder {
        fun build() = TraceConfiguration()
    }
}

object AndroidTracer {
    class Builder {
        fun build(): Tracer = NoopTracerFactory.create()
    }
}
