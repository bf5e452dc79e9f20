package uber.core.utils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Evaluates an integer expression in reverse Polish notation. Tokens are separated by white
 * space; a token is a whole number, a variable name looked up in the given map, or one of the
 * operators + - * / (integer division).
 */
public class RPNEngine {

    /**
     * The value of the expression, e.g. "G2S_wageredCashableAmt G2S_wageredPromoAmt + 100 /".
     *
     * @throws IllegalArgumentException when the expression is empty, names an unknown variable,
     *         lacks operands, divides by zero or leaves more than one value
     */
    public Long evaluate(final String expression, final Map<String, Long> variables) {
        // Example: "3 4 + 2 *" gives 14.
        if (expression == null || expression.isBlank()) {
            throw new IllegalArgumentException("The RPN expression is empty");
        }
        final Deque<Long> stack = new ArrayDeque<>();
        // Trimmed and split on runs of white space, so no empty tokens arise.
        for (final String token : expression.trim().split("\\s+")) {
            switch (token) {
                case "+":
                case "-":
                case "*":
                case "/":
                    if (stack.size() < 2) {
                        throw new IllegalArgumentException("Operator '" + token + "' lacks operands in: " + expression);
                    }
                    // The right operand is on top: "10 4 -" gives 6, not -6.
                    final long right = stack.pop();
                    final long left = stack.pop();
                    stack.push(apply(token, left, right, expression));
                    break;
                default:
                    stack.push(operand(token, variables, expression));
                    break;
            }
        }
        // For example "1 2" leaves two values, and an expression of operators only never gets this
        // far.
        if (stack.size() != 1) {
            throw new IllegalArgumentException("The RPN expression does not reduce to one value: " + expression);
        }
        return stack.pop();
    }

    private static long apply(final String operator, final long left, final long right, final String expression) {
        switch (operator) {
            case "+":
                // Long arithmetic wraps on overflow without any error.
                return left + right;
            case "-":
                return left - right;
            case "*":
                return left * right;
            default:
                if (right == 0) {
                    throw new IllegalArgumentException("Division by zero in: " + expression);
                }
                // Truncates toward zero: "7 2 /" gives 3 and "-7 2 /" gives -3.
                return left / right;
        }
    }

    private static long operand(final String token, final Map<String, Long> variables, final String expression) {
        // "-5" is a number, while a lone "-" was already taken as an operator. "+5" is looked up
        // as a variable. A number outside the long range throws NumberFormatException, itself an
        // IllegalArgumentException.
        if (token.matches("-?\\d+")) {
            return Long.parseLong(token);
        }
        // With a null map every name is unknown.
        final Long value = variables == null ? null : variables.get(token);
        if (value == null) {
            throw new IllegalArgumentException("Unknown variable '" + token + "' in: " + expression);
        }
        return value;
    }
}
