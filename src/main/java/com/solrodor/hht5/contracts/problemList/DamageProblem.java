/*
 * Defines a subtype of ServiceTypeProblem that adds no members.
 */
package com.solrodor.hht5.contracts.problemList;

public class DamageProblem extends ServiceTypeProblem
{
}
