/*
 * Contract for per-keyword code generators: initialize receives the shared code generator and
 * getIdentifier gives the lookup key.
 */
package dot.codegenerator.modules;

import dot.codegenerator.ICodeGenerator;
import dot.parser.nodes.INode;

import java.util.List;

public interface IGenerator 
{	
	/**
	 * Implementations append instructions to programList.
	 */
	public boolean generate(List programList, INode node) throws Exception;
	public void initialize(ICodeGenerator codegen);
	public String getIdentifier();
}
