package dot.codegenerator.optimizers;

import dot.codegenerator.ICodeGenerator;

import java.util.List;

public interface IOptimizer {

	/**
	 * Run the optimization over the given input program
	 * 
	 * @param programList
	 *            The program list to optimize
	 * @return The optimized program list
	 */
	public List optimize(List programList, ICodeGenerator cg) throws Exception;

}
