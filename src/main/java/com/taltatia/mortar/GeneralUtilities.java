package com.taltatia.mortar;

import android.util.Log;

import java.lang.reflect.Method;

class GeneralUtilities
{
	@SuppressWarnings("rawtypes")
	public static boolean CallClassMethod(Object _ClassInstance, Class _ClassName, String _MethodName, Object... _Params) 
	{
		boolean returnBool = false;
		try 
		{
			CallClassMethodAndReturn(_ClassInstance, _ClassName, _MethodName, _Params);
			// If the code reaches here without an exception, the method call was a success.
			returnBool = true;
		}
		catch (Exception e) 
		{
			// Nothing to do as the bool is already set to false
		}
		
		return returnBool;
	}

	public static boolean CallClassMethod(Object _ClassInstance, String _ClassName, String _MethodName, Object... _Params) 
	{
		try 
		{
			Class callClass = Class.forName(_ClassName);
			return CallClassMethod(_ClassInstance, callClass, _MethodName, _Params);
		}
		catch (ClassNotFoundException e) 
		{
			Log.w("GeneralUtilities.CallClassMethod", "Class not found! " + e.toString());
		}	
		catch (Exception e) 
		{
			Log.e("GeneralUtilities.CallClassMethod", "Can't call " + _MethodName + " for class " + _ClassName + " : " + e.toString());
		}
		
		return false;
	}

	/**
	 * A method which calls a basic class method. Send the _Params as Class equivilants followed by a matching amount of actual variables [total even _Params].
	 * @param _MethodName The method to call.
	 * @param _Params An object array containing Class _Params and Object _Params. This array must be have an even size, for every type, there must be an object.
	 * @throws Exception An unidentified exception occurred.
	 * @throws NoSuchMethodException The reflected method was not found in the reflected class.
	 * @throws IllegalAccessException The method could not be accessed, generally privacy related.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object CallClassMethodAndReturn(Object _ClassInstance, Class _ClassName, String _MethodName, Object... _Params) throws Exception, ClassNotFoundException, NoSuchMethodException, IllegalAccessException
	{	
		
		try 
		{
			Class callClass = _ClassName;

			Object returnValue;

			if (_Params != null) // Are _Params passed in?
			{
				// All _Params are in pairs [ e.g. (param, value), (param, value), etc ]. You cannot pass in any less nor more than pairs.
				if (_Params.length % 2 != 0) throw new Exception("Parameter list doesn't contain an even number of items - MUST be even (matching types against input)");

				// Arrays to store the Params
				Class classParams[] = new Class[_Params.length / 2];
				Object objectValues[] = new Object[_Params.length / 2];

				// Run through the list
				for (int i = 0; i < _Params.length / 2; i++)
				{
					if (Class.class.isInstance(_Params[i])) classParams[i] = (Class) _Params[i];
					else Log.w("GeneralUtilities.private.CallClassMethodAndReturn", "Parameter #" + i + " is not of type Class! : " + _Params[i].toString() );
				}
				for (int i = _Params.length / 2; i < _Params.length; i++)
				{
					objectValues[i - _Params.length / 2] = _Params[i];
				}

				// Method's name, with the _Params
				Method method = callClass.getMethod(_MethodName, classParams); 
				// Call the method, and return the result
				returnValue = method.invoke(_ClassInstance, objectValues);

			}
			else 
			{
				Method method = callClass.getMethod(_MethodName, (Class[])null);
				if(method == null)
					Log.d("GeneralUtilities.private.CallClassMethodAndReturn", "method is null!");
					 
				
				returnValue = method.invoke(_ClassInstance, (Object[])null);
				
				if(returnValue == null)
					Log.d("GeneralUtilities.private.CallClassMethodAndReturn", "returnValue is null!");
			}

			
			return returnValue;
		}

		// Slightly do deeper exception catching, as this code throws a lot to the caller
		catch (ClassNotFoundException e) 
		{
			Log.w("GeneralUtilities.private.CallClassMethodAndReturn", "Class not found! " + e.toString());
			throw e;}
		catch (NoSuchMethodException e) 
		{
			Log.w("GeneralUtilities.private.CallClassMethodAndReturn", "Method " + _MethodName + " not found! " + e.toString());
			throw e;
		}	
		catch (IllegalAccessException e) 
		{
			Log.w("GeneralUtilities.private.CallClassMethodAndReturn", "The method " + _MethodName + " is unaccessable! " + e.toString());
			throw e;
		}
		
		

	}

	/**
	 * A method which calls a basic class method. Send the _Params as Class equivilants followed by a matching amount of actual variables [total even _Params].
	 * @param _MethodName The method to call.
	 * @param _Params An object array containing Class _Params and Object _Params. This array must be have an even size, for every type, there must be an object.
	 */
	@SuppressWarnings({ "unused" })
	public static Object CallClassMethodAndReturn(Object _ClassInstance, String _ClassName, String _MethodName, Object... _Params)
	{
		try
		{
			Class callClass = Class.forName(_ClassName);;
			Object returnValue = CallClassMethodAndReturn(_ClassInstance, callClass, _MethodName, _Params);
			if(returnValue == null)
				Log.d("GeneralUtilities.public.CallClassMethodAndReturn", "returnValue is null!");
			
			return returnValue;

		}
		catch (ClassNotFoundException e) 
		{
			Log.w("GeneralUtilities.public.CallClassMethodAndReturn", "Class not found! " + e.toString());
		}
		catch (Exception e) 
		{
			Log.e("GeneralUtilities.public.CallClassMethodAndReturn", "Can't call " + _MethodName + " for class " + _ClassName + " : " + e.toString());
		}
		
		return null;
	}
	
	public static boolean CallClassMethodReturnBool(Object _ClassInstance, String _ClassName, String _MethodName, boolean _DefaultValue, Object... _Params)
	{
		boolean returnedBool = _DefaultValue;
		try
		{
			Class callClass = Class.forName(_ClassName);;
			returnedBool = (Boolean)CallClassMethodAndReturn(_ClassInstance, callClass, _MethodName, _Params);

		}
		catch (ClassNotFoundException e) 
		{
			Log.w("GeneralUtilities.CallClassMethod", "Class not found! " + e.toString());
		}
		catch (Exception e) 
		{
			Log.e("GeneralUtilities.CallClassMethod", "Can't call " + _MethodName + " for class " + _ClassName + " : " + e.toString());
		}
		
		return returnedBool;
	}
	
	public static boolean CallClassMethodSimple(Object _ClassInstance, String _MethodName, Object... _Params)
	{
		return CallClassMethod(_ClassInstance, _ClassInstance.getClass(), _MethodName, _Params);
	}
	
	public static boolean CallStaticClassMethod(String _ClassName, String _MethodName, Object... _Params)
	{
		return CallClassMethod(null, _ClassName, _MethodName, _Params);
	}
}
