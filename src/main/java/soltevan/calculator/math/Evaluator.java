/*
 * Evaluates a text expression by recursive descent, one method per precedence level: expression
 * for + and -, term for * and /, unary for signs and ^, atom for numbers, brackets, names and
 * calls. Each call builds a fresh Parser, so no read position is shared; the same parser can
 * collect variable names instead of looking them up.
 */
package soltevan.calculator.math;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Evaluates expressions with + - * / ^, unary minus, brackets, numbers, variables, the functions
 * sin cos tan sqrt abs exp ln and the constants pi and e.
 */
public class Evaluator
{
	private static final Evaluator instance = new Evaluator();
	private final MathLib math = new MathLib();

	public static Evaluator getInstance()
	{
		return instance;
	}

	public MathLib getMath()
	{
		return math;
	}

	/**
	 * @throws IllegalArgumentException when the expression is invalid or uses an unknown variable
	 */
	public double evaluate(String expression, Map<String, Double> variables)
	{
		// With no name set, every variable must be a key of the map.
		return new Parser(expression, variables, null).parse();
	}

	/**
	 * The variable names the expression uses.
	 * 
	 * @throws IllegalArgumentException when the expression is invalid
	 */
	public Set<String> getVariables(String expression)
	{
		Set<String> names = new TreeSet<String>();
		// Without a map each variable counts as 1, so only syntax errors and unknown functions
		// throw; 1/(x-1) just gives Infinity.
		new Parser(expression, null, names).parse();
		return names;
	}

	private static class Parser
	{
		private final String text;
		private final Map<String, Double> variables;
		private final Set<String> names;
		/**
		 * Index of the next unread character; peek moves it past whitespace.
		 */
		private int pos;

		Parser(String text, Map<String, Double> variables, Set<String> names)
		{
			this.text = text;
			this.variables = variables;
			this.names = names;
		}

		double parse()
		{
			double value = expression();
			// Anything left over is an error, so implicit products such as 2x or 2e are rejected
			// rather than cut short.
			if (peek() != 0)
				throw error();
			return value;
		}

		private char peek()
		{
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
				pos++;
			return pos < text.length() ? text.charAt(pos) : 0;
		}

		private boolean eat(char c)
		{
			if (peek() != c)
				return false;
			pos++;
			return true;
		}

		private IllegalArgumentException error()
		{
			return new IllegalArgumentException("Invalid expression at " + (pos + 1) + ": " + text);
		}

		private double expression()
		{
			double value = term();
			while (true)
			{
				if (eat('+'))
					value += term();
				else if (eat('-'))
					value -= term();
				else
					return value;
			}
		}

		private double term()
		{
			double value = unary();
			while (true)
			{
				if (eat('*'))
					value *= unary();
				else if (eat('/'))
					value /= unary();
				else
					return value;
			}
		}

		private double unary()
		{
			if (eat('-'))
				return -unary();
			if (eat('+'))
				return unary();
			double base = atom();
			// right associative, and -x^2 is -(x^2)
			return eat('^') ? Math.pow(base, unary()) : base;
		}

		private double atom()
		{
			char c = peek();
			// start is taken after peek has skipped whitespace, so it marks the first character of
			// a number or name.
			int start = pos;
			if (eat('('))
			{
				double value = expression();
				if (!eat(')'))
					throw error();
				return value;
			}
			if (Character.isDigit(c) || c == '.')
			{
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
					pos++;
				// An exponent needs a digit or '-' after e or E: 1e-3 is read whole, but 1e+3
				// stops at 1 and fails on the leftover e.
				if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')
						&& pos + 1 < text.length() && (Character.isDigit(text.charAt(pos + 1)) || text.charAt(pos + 1) == '-'))
				{
					pos += 2;
					while (pos < text.length() && Character.isDigit(text.charAt(pos)))
						pos++;
				}
				try
				{
					return Double.parseDouble(text.substring(start, pos));
				}
				catch (NumberFormatException e)
				{
					// Malformed digits such as 1.2.3 or a bare 1e- end here.
					throw error();
				}
			}
			if (!Character.isLetter(c))
				throw error();
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
				pos++;
			String name = text.substring(start, pos);
			if (eat('('))
			{
				double arg = expression();
				if (!eat(')'))
					throw error();
				// Function names are matched only when followed by a bracket, so they are never
				// collected as variables.
				switch (name)
				{
					case "sin": return Math.sin(arg);
					case "cos": return Math.cos(arg);
					case "tan": return Math.tan(arg);
					case "sqrt": return Math.sqrt(arg);
					case "abs": return Math.abs(arg);
					case "exp": return Math.exp(arg);
					case "ln": return Math.log(arg);
					default: throw new IllegalArgumentException("Unknown function: " + name);
				}
			}
			// Constants are neither collected nor looked up.
			if (name.equals("pi"))
				return Math.PI;
			if (name.equals("e"))
				return Math.E;
			if (names != null)
			{
				names.add(name);
				return 1;
			}
			Double value = variables.get(name);
			if (value == null)
				throw new IllegalArgumentException("Unknown variable: " + name);
			return value;
		}
	}
}
