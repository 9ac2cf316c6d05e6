/*
 * Checks the equation pipeline end to end: typed text becomes a graph whose coordinates fill the
 * table, each equation form yields its parameter columns and matching rows, DrawAttributes
 * classifies forms, and the evaluator parses expressions. The predicates show the row layout:
 * slots 0–1 hold parametric u and v, slots 2–4 the polar, cylindrical or spherical inputs and
 * radius, slots 5–7 x, y and z, and slot 8 w.
 */
package soltevan.grapher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.JTable;

import org.junit.Test;

import soltevan.calculator.math.Evaluator;
import soltevan.grapher.math.DrawAttributes;
import soltevan.grapher.math.Graph;

public class GraphTest
{
	@Test
	public void typedEquationIsDrawnAndTabled() throws Exception
	{
		// Panel 0 is the first equation panel. Entering the text runs on the event thread and
		// returns that panel's graph.
		Graph graph = Ui.enter(0, "y = x^2");
		JTable table = Ui.start().getTablePanel().getTable();
		assertEquals(List.of("x", "y"), List.of(table.getColumnName(0), table.getColumnName(1)));
		assertEquals(2, table.getColumnCount());
		assertEquals(graph.getCoordinates().size(), table.getRowCount());
		// The table's x samples start at -10 and step by 0.1, so row 130 is -10 + 130 × 0.1 = 3.
		int row = 130; // x = 3
		assertEquals(3.0, ((Number) table.getValueAt(row, 0)).doubleValue(), 1e-9);
		assertEquals(9.0, ((Number) table.getValueAt(row, 1)).doubleValue(), 1e-9);

		// Re-entering plain arithmetic in the same panel leaves the same graph with no coordinates
		// and an empty table.
		graph = Ui.enter(0, "2 + 3");
		assertFalse(graph.getDrawAttributes().isGraph());
		assertTrue(graph.getCoordinates().isEmpty());
		assertEquals(0, table.getRowCount());
	}

	private static boolean near(Number a, double b)
	{
		return Math.abs(a.doubleValue() - b) < 1e-9;
	}

	@Test
	public void eachFormHasItsColumnsAndCoordinates() throws Exception
	{
		// Each form gives the equation, the 3D flag, the expected parameter column names, and a
		// predicate that every coordinate row must satisfy.
		Object [][] forms = {
			{ "y = x^2", false, List.of("x", "y"), (Predicate<Number []>) r -> near(r[6], r[5].doubleValue() * r[5].doubleValue()) && r[7] == null },
			{ "x = y^2", false, List.of("x", "y"), (Predicate<Number []>) r -> near(r[5], r[6].doubleValue() * r[6].doubleValue()) },
			{ "r = theta", false, List.of("θ", "r", "x", "y"), (Predicate<Number []>) r -> near(r[3], r[2].doubleValue())
				&& near(r[5], r[3].doubleValue() * Math.cos(r[2].doubleValue())) && near(r[6], r[3].doubleValue() * Math.sin(r[2].doubleValue())) },
			{ "z = x*y", true, List.of("x", "y", "z"), (Predicate<Number []>) r -> near(r[7], r[5].doubleValue() * r[6].doubleValue()) },
			{ "y = x^2", true, List.of("x", "y", "z"), (Predicate<Number []>) r -> near(r[6], r[5].doubleValue() * r[5].doubleValue()) && r[7] != null },
			{ "r = theta", true, List.of("θ", "z", "r", "x", "y", "z"), (Predicate<Number []>) r -> near(r[4], r[2].doubleValue())
				&& near(r[7], r[3].doubleValue()) && near(r[5], r[4].doubleValue() * Math.cos(r[2].doubleValue())) },
			{ "r = 1 + phi", true, List.of("θ", "φ", "r", "x", "y", "z"), (Predicate<Number []>) r -> near(r[4], 1 + r[3].doubleValue())
				&& near(r[7], r[4].doubleValue() * Math.cos(r[3].doubleValue()))
				&& near(r[5], r[4].doubleValue() * Math.sin(r[3].doubleValue()) * Math.cos(r[2].doubleValue())) },
			{ "x = cos(u); y = sin(u)", false, List.of("u", "x", "y"), (Predicate<Number []>) r -> near(r[5], Math.cos(r[0].doubleValue())) && r[1] == null },
			{ "x = cos(u); y = sin(u); z = v", true, List.of("u", "v", "x", "y", "z"), (Predicate<Number []>) r -> near(r[6], Math.sin(r[0].doubleValue())) && near(r[7], r[1].doubleValue()) },
			{ "w = x + y*z", false, List.of("x", "y", "z", "w"), (Predicate<Number []>) r -> near(r[8], r[5].doubleValue() + r[6].doubleValue() * r[7].doubleValue()) },
		};
		for (Object [] form : forms)
		{
			// Panel 3 is reused for every form, and drawNow recomputes the coordinates after the
			// flag changes, on the event thread like all Swing work here.
			Graph entered = Ui.enter(3, (String) form[0]);
			Graph graph = Ui.edt(() -> {
				Graph g = entered;
				g.getDrawAttributes().set3D((Boolean) form[1]);
				g.drawNow();
				return g;
			});
			// The equation text is the assertion message, so a failing form names itself.
			assertEquals(form[0] + "", form[2], graph.getDrawAttributes().getAllParamVariables());
			assertFalse(form[0] + "", graph.getCoordinates().isEmpty());
			for (Number [] row : graph.getCoordinates())
				assertTrue(form[0] + "", ((Predicate<Number []>) form[3]).test(row));
		}
		// Classification is checked on standalone DrawAttributes with no panel or graph behind
		// them.
		DrawAttributes spherical = form("r = 1 + phi", true), cylindrical = form("r = theta", true);
		assertTrue(spherical.isSpherical() && spherical.isPolar() && !spherical.isCylindrical() && spherical.is3D());
		assertTrue(cylindrical.isCylindrical() && !cylindrical.isSpherical() && !form("r = theta", false).isCylindrical());
		DrawAttributes fourD = form("w = x*y*z", true);
		assertTrue(fourD.is4D() && fourD.is3D_4D() && !fourD.is2D() && !fourD.is3D());
		DrawAttributes slider = form("y = a*x", false);
		assertTrue(slider.isGraph() && slider.isSlider() && !slider.isParametric() && !slider.isPolar());
		// Empty text, arithmetic, two free parameters, an unknown left side and malformed syntax
		// must all fail to count as graphs.
		for (String notGraph : new String [] { "", "2 + 3", "y = a*b*x", "q = x", "y = x +", "y = sin(x", "y = 1 = 2" })
			assertFalse(notGraph, form(notGraph, false).isGraph());
	}

	private static DrawAttributes form(String equation, boolean threeD)
	{
		DrawAttributes attributes = new DrawAttributes();
		attributes.setEquation(equation);
		attributes.set3D(threeD);
		return attributes;
	}

	@Test
	public void evaluatorKeepsPrecedenceFunctionsAndVariables()
	{
		Evaluator ev = Evaluator.getInstance();
		Map<String, Double> x = Map.of("x", 3.0);
		// 2 + 3·16 - 0 = 50 shows that ^ binds tighter than *, which binds tighter than +.
		assertEquals(50, ev.evaluate("2 + 3 * 4 ^ 2 - 0", x), 1e-12);
		// -2^2 = -4, so the exponent applies before the unary minus.
		assertEquals(-4, ev.evaluate("-2^2", x), 1e-12);
		// 2^3^2 = 2^9 = 512, so ^ groups from the right.
		assertEquals(512, ev.evaluate("2^3^2", x), 1e-12);
		// A minus straight after ^ is taken as the sign of the exponent.
		assertEquals(0.5, ev.evaluate("2^-1", x), 1e-12);
		assertEquals(1.5, ev.evaluate("(1 + 2) / 2", x), 1e-12);
		// 8 - 3 - 2 = 3, so subtraction groups from the left.
		assertEquals(3, ev.evaluate("8 - 3 - 2", x), 1e-12);
		// With x = 3 the terms are 1 + 1 + 0 + sqrt(4) = 2 + 1 + 1 + 1, totalling 7.
		assertEquals(7, ev.evaluate("sin(pi/2) + cos(0) + tan(0) + sqrt(4*x/3) + abs(-1) + exp(0) + ln(e) - 0", x), 1e-12);
		assertEquals(9e-3, ev.evaluate("x * 3e-3", x), 1e-12);
		// The expected variable names come in alphabetical order, leaving out the function sin and
		// the constant pi.
		assertEquals(List.of("a", "theta", "x"), List.copyOf(ev.getVariables("a*x + sin(theta) - pi")));
		// Each malformed input, including an unknown function and the unbound y, must throw
		// IllegalArgumentException.
		for (String bad : new String [] { "2 +", "(1", "1)", "foo(1)", "y", "2 $ 3", "1.2.3" })
		{
			try
			{
				ev.evaluate(bad, x);
				fail(bad);
			}
			catch (IllegalArgumentException expected)
			{
			}
		}
	}
}
