// Stand-in for the Mapbox map SDK (its native renderer cannot run on a JVM): a style expression, kept as its operator and arguments.
package com.mapbox.mapboxsdk.style.expressions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Expression {

    public final String operator;
    public final List<Object> arguments;

    Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = Arrays.asList(arguments);
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    /**
     * Keeps the string itself as the second argument, whereas the Mapbox SDK wraps it in a literal
     * expression first.
     */
    public static Expression eq(Expression left, String right) {
        return new Expression("==", left, right);
    }

    public static Expression rgba(Number red, Number green, Number blue, Number alpha) {
        return new Expression("rgba", red, green, blue, alpha);
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    public static Expression match(Expression input, Expression defaultOutput, Stop... stops) {
        List<Object> arguments = new ArrayList<>();
        arguments.add(input);
        for (Stop stop : stops) {
            arguments.add(stop.input);
            arguments.add(stop.output);
        }
        arguments.add(defaultOutput);
        return new Expression("match", arguments.toArray());
    }

    public static class Stop {
        public final Object input;
        public final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
